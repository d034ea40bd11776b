package com.sun.swup.client.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Singleton holding the properties loaded from the fixed file path in the constructor.
 */
public class UpdateMgrProperties extends Properties
{
    private static UpdateMgrProperties properties = null;
    /**
     * Returns the singleton instance.  If the instance does not yet exist,
     * they'll be read from the properties file on disk.
     *
     * @return UpdateMgrProperties instance
     */
    public static UpdateMgrProperties getInstance() throws IOException
    {
        // Created lazily on the first call. If loading throws, properties stays null and the next
        // call reads the file again.
        if( properties == null )
        {
            properties = new UpdateMgrProperties();
        }
        return properties;
    }

    private UpdateMgrProperties() throws IOException
    {
        final File f = new File("/usr/lib/patch/com/sun/swup/client/UpdateMgr.properties");

        FileInputStream fis = new FileInputStream(f);
        super.load(fis);
        fis.close();
    }

}
