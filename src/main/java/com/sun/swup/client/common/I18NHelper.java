package com.sun.swup.client.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  This class is a helper class for retrieving messages and information from
 *  resource bundles and formatting that information to client classes.
 */
public class I18NHelper {

    ////////////////////////////////////////////////////////////////////////////
    // Fields
    private static String DEFAULT_IDENTIFIER = "strings";
    /**
     * Stays null when the parent class or identifier is null or the bundle is missing; getString
     * then returns the marker for every key.
     */
    private ResourceBundle bundle = null;

    ////////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     *  Creates an helper with a parent class and default identifier.
     *
     *  @param inParentClass  The parent class using this helper.
     */
    public I18NHelper(Class inParentClass) {
        // The base name "strings" is looked up through the parent class's loader. Being
        // unqualified, it resolves at the loader's root, not in the class's package.
        this(inParentClass, DEFAULT_IDENTIFIER);
    }

    /**
     *  Creates an helper with a parent class and identifier.  The identifier
     *  tells the helper which properties file to use to retrieve resources.
     *
     *  @param inParentClass  The parent class using this helper.
     *  @param inIdentifier  The identifier for this helper.
     */
    public I18NHelper(Class inParentClass, String inIdentifier) {

        try {
            if (inParentClass != null && inIdentifier != null) {
                // Falls back through the locale chain to the base properties file for
                // Locale.getDefault().
                bundle = ResourceBundle.getBundle(inIdentifier, Locale.getDefault(), inParentClass.getClassLoader());
            }
        }
        catch(MissingResourceException e) {
            System.err.println("can't find IT");
            System.err.println(e.getLocalizedMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     *  Retrieves resource that corresponds to the given key.
     *
     *  @param  inKey  The key of the resource.
     *
     *  @return Returns the String extracted from the resource bundle, or a
     *          missing-resource marker if it cannot be found.
     */
    public String getString(String inKey) {
        String result = null;
        
        try {
            // Catches Exception so a null bundle and a missing key both give the marker instead of
            // throwing.
            result = bundle.getString(inKey);
        }
        catch(Exception e) {
            result = "[MISSING RESOURCE: " + inKey + "]";
        }
        
        return result;
    }
    /////////////////////////////////////////////////////////////////////////////
    /**
     *  Retrieves resource that corresponds to the given key and formats it to
     *  the client using given arguments.
     *
     *  @param  inKey  The key of the resource.
     *  @param  inArgs  Arguments are used to "fill in the blanks" in the string
     *                  as required by the conversion specification in the
     *                  string.  The order of the arguments is crucial to the
     *                  proper output.
     *
     *  @return  formatted String extracted from resource bundle.
     */
    public String format(String inKey, Object[] inArgs) {
        // The text is a MessageFormat pattern: {0}, {1} take inArgs by position, and a single
        // quote starts quoting, so a literal apostrophe must be written twice.
        MessageFormat formatter = new MessageFormat(getString(inKey));
        String result = formatter.format(inArgs);

        return result;
    }
}
