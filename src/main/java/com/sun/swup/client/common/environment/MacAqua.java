/*
 * Mac environment, which Environment creates from its fully qualified class name, so renaming or
 * moving this class breaks that lookup. It uses the mac image folder.
 */
package com.sun.swup.client.common.environment;

import com.sun.swup.client.common.UMData;

import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

public class MacAqua extends AbstractEnvironment
{
    public MacAqua()
    {
        setName("mac-aqua");
        setImageFolder("mac");
    }

    public void initialize()
    {
        if (UMData.getDebug())
        {
            System.out.println("Mac Environment");
        }

        super.initialize();

        // Put after super.initialize so that the empty border replaces the red default.
        UIManager.put(
            "windowBorder",
            BorderFactory.createEmptyBorder());
    }

    protected boolean isMac()
    {
        return true;
    }

    /**
     * Here Meta, not Control, toggles a selection.
     */
    public boolean isToggleKeyDown(
        MouseEvent e)
    {
        if (e.isPopupTrigger())
        {	
            return false;
        }

        return e.isMetaDown();
    }
}
