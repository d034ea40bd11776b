/*
 * Holds one platform's look settings: separate maps keyed by name for general values, fonts, font
 * sizes, icons, icon source URLs, insets, dimensions and integers, plus a name, an image folder
 * and platform flags that subclasses switch on. Construction first seeds default fonts and sizes,
 * then calls the overridable initialize, which writes Swing defaults into UIManager. Those
 * defaults are global, so building an environment changes them for the whole application.
 * Environment keeps one instance and forwards its static calls here.
 */
package com.sun.swup.client.common.environment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public abstract class AbstractEnvironment
{
    private String sName = "abstract";
    /**
     * Starts as the shared default folder, and subclass constructors replace it.
     * Environment.findImage searches this folder first.
     */
    private String sImageFolder = Environment.DEFAULT_IMAGE_FOLDER;

    /**
     * Each kind of value has its own map, so one key such as SMALL_FONT can hold both a Font and a
     * size without clashing.
     */
    private HashMap hashMap = new HashMap();
    private HashMap fontHashMap = new HashMap();
    private HashMap fontSizeHashMap = new HashMap();
    private HashMap imageIconHashMap = new HashMap();
    private HashMap imageIconSourceHashMap = new HashMap();
    private HashMap insetsHashMap = new HashMap();
    private HashMap dimensionHashMap = new HashMap();
    private HashMap integerHashMap = new HashMap();

    /**
     * This runs before the body of any subclass constructor. So initialize, including a subclass
     * override, still sees the name and image folder at their defaults.
     */
    public AbstractEnvironment()
    {
        putFont(
            Environment.SMALL_FONT,
            new Font("Sans Serif", Font.PLAIN, 11));

        putFont(
            Environment.LARGE_FONT,
            new Font("Sans Serif", Font.PLAIN, 13));

        putFont(
            Environment.HEADER_FONT,
            new Font("Sans Serif", Font.PLAIN, 12));

        putFont(
            Environment.MONOSPACE_FONT,
            new Font("Courier", Font.PLAIN, 9));

        // Sizes are seeded only for the small and large fonts. So getFontSize on HEADER_FONT or
        // MONOSPACE_FONT gives -1.
        putFontSize(
            Environment.SMALL_FONT,
            11);

        putFontSize(
            Environment.LARGE_FONT,
            13);

        initialize();
    }

    public void initialize()
    {
        // The colour has alpha 0, so the 1-pixel focus border on table and list cells draws
        // nothing visible.
        Color clearColor = new Color(0, 0, 0, 0);
        UIManager.put(
            "Table.focusCellHighlightBorder",
            BorderFactory.createLineBorder(clearColor, 1));

        UIManager.put(
            "List.focusCellHighlightBorder",
            BorderFactory.createLineBorder(clearColor, 1));
        
        // Viewports copy the table background only when the current look and feel defines one.
        // Otherwise the Viewport default is left alone.
        Color color = UIManager.getColor("Table.background");
        if (color != null)
        {
            UIManager.put("Viewport.background", color);
        }

        // Subclasses that want another window border put theirs after calling this method, because
        // a later put replaces this red 3-pixel one.
        UIManager.put(
            "windowBorder",
            BorderFactory.createLineBorder(Color.red, 3));
    }

    protected boolean isMetal()
    {
        return false;
    }

    protected boolean isSolaris()
    {
        return false;
    }

    protected boolean isWindows()
    {
        return false;
    }

    protected boolean isLinux()
    {
        return false;
    }

    protected boolean isJDS()
    {
        return false;
    }

    protected boolean isMac()
    {
        return false;
    }

    protected String setName(String sName)
    {
        this.sName = sName;

        return this.sName;
    }

    protected String getName()
    {
        return sName;
    }

    protected void setImageFolder(String sImageFolder)
    {
        this.sImageFolder = sImageFolder;
    }

    protected String getImageFolder()
    {
        return sImageFolder;
    }

    /*
    **  Put/Get Values by Name
    */
    public void putValue(
        String sKey,
        Object object)
    {
        hashMap.put(sKey, object);
    }

    public Object getValue(
        String sKey)
    {
        return hashMap.get(sKey);
    }

    /*
    **  Put/Get Font Values by Name
    */
    public void putFont(
        String sKey,
        Font font)
    {
        fontHashMap.put(sKey, font);
    }

    public Font getFont(
        String sKey)
    {
        return (Font) fontHashMap.get(sKey);
    }

    public void putFontSize(
        String sKey,
        float size)
    {
        fontSizeHashMap.put(sKey, new Float(size));
    }

    /**
     * A key never stored gives -1. For example, with only the constructor's sizes, HEADER_FONT
     * gives -1 while LARGE_FONT gives 13.
     */
    public float getFontSize(
        String sKey)
    {
        Float fontSize = (Float) fontSizeHashMap.get(sKey);
        if (fontSize != null)
        {	
            return fontSize.floatValue();
        }

        return -1;
    }

    /*
    **  Put/Get ImageIcon Values by Name
    */
    public void putImageIcon(
        String sKey,
        ImageIcon imageIcon)
    {
        imageIconHashMap.put(sKey, imageIcon);
    }

    public ImageIcon getImageIcon(
        String sKey)
    {
        return (ImageIcon) imageIconHashMap.get(sKey);
    }

    public void putImageIconSource(
        String sKey,
        String sUrl)
    {
        imageIconSourceHashMap.put(sKey, sUrl);
    }

    public String getImageIconSource(
        String sKey)
    {
        return (String) imageIconSourceHashMap.get(sKey);
    }

    /*
    **  Put/Get Insets Values by Name
    */
    public void putInsets(
        String sKey,
        Insets insets)
    {
        insetsHashMap.put(sKey, insets);
    }

    public Insets getInsets(
        String sKey)
    {
        return (Insets) insetsHashMap.get(sKey);
    }

    /*
    **  Put/Get Dimension Values by Name
    */
    public void putDimension(
        String sKey,
        Dimension dimension)
    {
        dimensionHashMap.put(sKey, dimension);
    }

    public Dimension getDimension(
        String sKey)
    {
        return (Dimension) dimensionHashMap.get(sKey);
    }

    /*
    **  Put/Get Integer Values by Name
    */
    public void putInteger(
        String sKey,
        int integer)
    {
        integerHashMap.put(sKey, new Integer(integer));
    }

    /**
     * The key must have been stored first. A missing key yields null, and unboxing it throws
     * NullPointerException.
     */
    public int getInteger(
        String sKey)
    {
        return ((Integer) integerHashMap.get(sKey)).intValue();
    }

    /**
     * A popup trigger never counts as a toggle, even with Control held; otherwise Control decides.
     * MacAqua checks Meta instead.
     */
    public boolean isToggleKeyDown(
        MouseEvent e)
    {

        if (e.isPopupTrigger())
        {	
            return false;
        }

        return e.isControlDown();
    }
    
}
