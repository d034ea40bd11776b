/*
 * Acts as a static front for the client's platform settings: it picks one AbstractEnvironment,
 * keeps it in a shared static field, and forwards named lookups of fonts, sizes, insets,
 * dimensions, integers and icons to it. initializeEnvironment must run before any lookup, since
 * the forwarding methods dereference getEnvironment() and the field starts null. Startup first
 * builds the environment, whose constructor writes UIManager defaults, and only then switches the
 * look and feel to GTK. Icons load lazily: a miss resolves the image from the class path through
 * fallback folders and caches both icon and URL under the requested name.
 */
package com.sun.swup.client.common.environment;

import com.sun.swup.client.common.UMData;
import com.sun.swup.client.common.UpdateMgrUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public abstract class Environment
{
    /**
     * Package-visible so that AbstractEnvironment and Other use the same folder name that
     * findImage falls back to.
     */
    static final String DEFAULT_IMAGE_FOLDER = "default";

    private static final String IMAGE_PATH = "resources/images/";
    /**
     * This is the last-resort image. It is looked up in the default folder when the requested
     * image is found in none of the searched folders.
     */
    private static final String KNOWN_IMAGE = "blank.png";

    /**
     * Shared keys for the font and font-size maps. AbstractEnvironment seeds entries for these in
     * its constructor.
     */
    public static final String SMALL_FONT = "small-font";
    public static final String LARGE_FONT = "large-font";
    public static final String HEADER_FONT = "header-font";
    public static final String MONOSPACE_FONT = "monospace-font";

    /**
     * The single current environment. It is null until setEnvironment runs, and each call to
     * lookAndFeelChanged replaces it, dropping any cached icons and values held by the old one.
     */
    private static AbstractEnvironment environment;

    /**
     * Order matters here. The environment is created first, so its initialize reads
     * Table.background from the look and feel active before GTK is set.
     */
    public static void initializeEnvironment()
    {
        lookAndFeelChanged();

		setGTKEnabled(true);
    }
	
	/**
	 * A non-null mrj.version system property selects the Mac environment, which is loaded by class
	 * name. Every other case gets Solaris.
	 */
	public static void lookAndFeelChanged()
	{

		if (System.getProperty("mrj.version") != null)
        {
            setEnvironment(createEnvironment(
                "com.sun.swup.client.common.environment.MacAqua"));
        }
        else
        {
            setEnvironment(new Solaris());
        }
	
	}

    /**
     * Loads the named class and calls its no-argument constructor. An InstantiationException or
     * IllegalAccessException is swallowed and leaves the result null, which the caller then stores
     * as the current environment.
     */
    private static AbstractEnvironment createEnvironment(
            String sClass)
    {
        Class theClass = null;
		AbstractEnvironment environment = null;

		try
		{
	        theClass = Class.forName(sClass);
		}
		catch(ClassNotFoundException e) { }

		try
		{
        	environment = (AbstractEnvironment) theClass.newInstance();
		}
		catch (InstantiationException e) { }
		catch (IllegalAccessException e) { }

		return environment;
    }

    /**
     * Passing false does nothing. If the GTK look and feel cannot be set, the current one stays
     * and the failure is only reported on standard output.
     */
    public static void setGTKEnabled(
        boolean bGTKEnabled)
    {
        if (bGTKEnabled)
        {
            try
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            }
            catch (ExceptionInInitializerError eiie)
            {
                // Every catch below follows this pattern. It prints the exception's own message
                // when it has text; otherwise it prints the localized look-and-feel-error message
                // with the exception's class name as its argument. The stack trace is added only
                // in debug mode.
                if ((eiie.getMessage() != null)
                    && (eiie.getMessage().length() > 0)
                   )
                {
                    System.out.println(eiie.getMessage());
                }
                else
                {
                    String args[] = {
                                         "ExceptionInInitializerError"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    eiie.printStackTrace();
                }
            }
            catch (ClassNotFoundException cnfe)
            {
                if ((cnfe.getMessage() != null)
                    && (cnfe.getMessage().length() > 0)
                   )
                {
                    System.out.println(cnfe.getMessage());
                }
                else
                {
                    String args[] = {
                                         "ClassNotFoundException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    cnfe.printStackTrace();
                }
            }
            catch (InstantiationException ie)
            {
                if ((ie.getMessage() != null)
                    && (ie.getMessage().length() > 0)
                   )
                {
                    System.out.println(ie.getMessage());
                }
                else
                {
                    String args[] = {
                                         "InstantiationException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    ie.printStackTrace();
                }
            }
            catch (IllegalAccessException iae)
            {
                if ((iae.getMessage() != null)
                    && (iae.getMessage().length() > 0)
                   )
                {
                    System.out.println(iae.getMessage());
                }
                else
                {
                    String args[] = {
                                         "IllegalAccessException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    iae.printStackTrace();
                }
            }
            catch (UnsupportedLookAndFeelException ulafe)
            {
                if ((ulafe.getMessage() != null)
                    && (ulafe.getMessage().length() > 0)
                   )
                {
                    System.out.println(ulafe.getMessage());
                }
                else
                {
                    String args[] = {
                                         "UnsupportedLookAndFeelException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    ulafe.printStackTrace();
                }
            }
        }
    }

    /**
     * Works like setGTKEnabled but for Metal, and reports failures the same way. Passing false is
     * ignored.
     */
    public static void setMetalEnabled(
            boolean bMetalEnabled)
    {
        if (bMetalEnabled)
        {
            try
            {
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
            }
            catch (ExceptionInInitializerError eiie)
            {
                if ((eiie.getMessage() != null)
                    && (eiie.getMessage().length() > 0)
                   )
                {
                    System.out.println(eiie.getMessage());
                }
                else
                {
                    String args[] = {
                                         "ExceptionInInitializerError"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    eiie.printStackTrace();
                }
            }
            catch (ClassNotFoundException cnfe)
            {
                if ((cnfe.getMessage() != null)
                    && (cnfe.getMessage().length() > 0)
                   )
                {
                    System.out.println(cnfe.getMessage());
                }
                else
                {
                    String args[] = {
                                         "ClassNotFoundException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    cnfe.printStackTrace();
                }
            }
            catch (InstantiationException ie)
            {
                if ((ie.getMessage() != null)
                    && (ie.getMessage().length() > 0)
                   )
                {
                    System.out.println(ie.getMessage());
                }
                else
                {
                    String args[] = {
                                         "InstantiationException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    ie.printStackTrace();
                }
            }
            catch (IllegalAccessException iae)
            {
                if ((iae.getMessage() != null)
                    && (iae.getMessage().length() > 0)
                   )
                {
                    System.out.println(iae.getMessage());
                }
                else
                {
                    String args[] = {
                                         "IllegalAccessException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    iae.printStackTrace();
                }
            }
            catch (UnsupportedLookAndFeelException ulafe)
            {
                if ((ulafe.getMessage() != null)
                    && (ulafe.getMessage().length() > 0)
                   )
                {
                    System.out.println(ulafe.getMessage());
                }
                else
                {
                    String args[] = {
                                         "UnsupportedLookAndFeelException"
                                    };
                    System.out.println(UpdateMgrUtil.I18N.format("look-and-feel-error", args));
                }

                if (UMData.getDebug())
                {
                    ulafe.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the shared environment used by every static lookup. Passing null makes those
     * lookups throw until another environment is set.
     */
    public static void setEnvironment(
        AbstractEnvironment environment)
    {
        Environment.environment = environment;
    }

    public static AbstractEnvironment getEnvironment()
    {
        return environment;
    }

    /**
     * Each platform check asks the current environment, where only the matching subclass answers
     * true. With Solaris, for example, isSolaris is true and the others are false.
     */
    public static boolean isJDS()
    {
        return getEnvironment().isJDS();
    }

    public static boolean isSolaris()
    {
        return getEnvironment().isSolaris();
    }

    public static boolean isMetal()
    {
        return getEnvironment().isMetal();
    }

    public static boolean isLinux()
    {
        return getEnvironment().isLinux();
    }

    public static boolean isWindows()
    {
        return getEnvironment().isWindows();
    }

    public static boolean isMac()
    {
        return getEnvironment().isMac();
    }

    /*
    **  Put/Get Values by Name
    */
    public void putValue(
        String sKey,
        Object object)
    {
        getEnvironment().putValue(sKey, object);
    }

    public Object getValue(
        String sKey)
    {
        return getEnvironment().getValue(sKey);
    }

    /*
    **  Put/Get Font Values by Name
    */
    public static void putFont(
        String sKey,
        Font font)
    {
        getEnvironment().putFont(sKey, font);
    }

    public static Font getFont(
        String sKey)
    {
        return getEnvironment().getFont(sKey);
    }

    public void putFontSize(
        String sKey,
        float size)
    {
        getEnvironment().putFontSize(sKey, size);
    }

    /**
     * Yields -1 when the current environment has no size stored for the key.
     */
    public static float getFontSize(
        String sKey)
    {
        return getEnvironment().getFontSize(sKey);
    }

    /*
    **  Put/Get ImageIcon Values by Name
    */
    public static void putImageIcon(
        String sKey,
        ImageIcon imageIcon)
    {
        getEnvironment().putImageIcon(sKey, imageIcon);
    }

    /**
     * Resolves an image by trying class-path resources in order: the environment's own folder,
     * then the images root, then the default folder, and finally the known blank image. For
     * Solaris and logo.png that means resources/images/solaris/logo.png,
     * resources/images/logo.png, resources/images/default/logo.png, then
     * resources/images/default/blank.png. For Other, whose folder is default, the first and third
     * paths are the same.
     */
    private static void findImage(
        String sImage)
    {
        String sImagePath;
        URL url;

        sImagePath =
            IMAGE_PATH
            + getEnvironment().getImageFolder()
            + "/"
            + sImage;

        // Resources come from the class loader of the concrete environment class, so the images
        // must be reachable from that loader.
        url = getEnvironment().getClass().getClassLoader().getResource(sImagePath);

        if (url == null)
        {
            sImagePath = IMAGE_PATH + sImage;

            url = getEnvironment().getClass().getClassLoader().getResource(sImagePath);
        }

        if (url == null)
        {
            sImagePath = IMAGE_PATH + DEFAULT_IMAGE_FOLDER + "/" + sImage;

            url = getEnvironment().getClass().getClassLoader().getResource(sImagePath);

            if (url == null)
            {
                sImagePath = IMAGE_PATH + DEFAULT_IMAGE_FOLDER + "/" + KNOWN_IMAGE;

                url = getEnvironment().getClass().getClassLoader().getResource(sImagePath);
            }
        }

        // Whatever URL was found, even the blank fallback, is cached under the requested name.
        // Later calls for that name reuse it without searching again.
        ImageIcon imageIcon = new ImageIcon(url);

        // This overwrites any icon stored earlier under the same name with putImageIcon.
        getEnvironment().putImageIcon(
            sImage,
            imageIcon);

        getEnvironment().putImageIconSource(
            sImage,
            url.toString());
    }

    /**
     * Searches only on a cache miss. An icon stored with putImageIcon has no source entry, so
     * asking for its source here triggers findImage, which replaces that icon.
     */
    public static String getImageIconSource(
        String sImage)
    {
        String imageUrl = getEnvironment().getImageIconSource(sImage);

        if (imageUrl == null)
        {
            findImage(sImage);

            imageUrl = getEnvironment().getImageIconSource(sImage);
        }

        return imageUrl;
    }

    /**
     * Resolves and caches the icon on the first request. Later calls return the same ImageIcon
     * object.
     */
    public static ImageIcon getImageIcon(
        String sImage)
    {
        ImageIcon imageIcon = getEnvironment().getImageIcon(sImage);

        if (imageIcon == null)
        {
            findImage(sImage);

            imageIcon = getEnvironment().getImageIcon(sImage);
        }

        return imageIcon;
    }

    /*
    **  Put/Get Insets Values by Name
    */
    public static void putInsets(
        String sKey,
        Insets insets)
    {
        getEnvironment().putInsets(sKey, insets);
    }

    public static Insets getInsets(
        String sKey)
    {
        return getEnvironment().getInsets(sKey);
    }

    /*
    **  Put/Get Dimension Values by Name
    */
    public static void putDimension(
        String sKey,
        Dimension dimension)
    {
        getEnvironment().putDimension(sKey, dimension);
    }

    public static Dimension getDimension(
        String sKey)
    {
        return getEnvironment().getDimension(sKey);
    }

    /*
    **  Put/Get Integer Values by Name
    */
    public static void putInteger(
        String sKey,
        int integer)
    {
        getEnvironment().putInteger(sKey, integer);
    }

    /**
     * Has the same precondition as AbstractEnvironment.getInteger: the key must have been stored.
     */
    public static int getInteger(
        String sKey)
    {
        return getEnvironment().getInteger(sKey);
    }
}
