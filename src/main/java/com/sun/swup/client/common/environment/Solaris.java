/*
 * Environment.lookAndFeelChanged picks this environment whenever mrj.version is absent. It uses
 * the solaris image folder.
 */
package com.sun.swup.client.common.environment;

import com.sun.swup.client.common.UMData;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

public class Solaris extends AbstractEnvironment
{
    public Solaris()
    {
        setName("solaris");
        setImageFolder("solaris");
    }

    public void initialize()
    {
        if (UMData.getDebug())
        {
            System.out.println("Solaris Environment");
        }

        super.initialize();

        // Comes after super.initialize so that this gray 1-pixel border replaces the red 3-pixel
        // default.
        UIManager.put(
            "windowBorder",
            BorderFactory.createLineBorder(Color.gray, 1));
    }

    protected boolean isSolaris()
    {
        return true;
    }
}
