/*
 * Fallback environment using the default image folder, so the first and third paths findImage
 * searches are the same. It only adds a debug message.
 */
package com.sun.swup.client.common.environment;

import com.sun.swup.client.common.UMData;

public class Other extends AbstractEnvironment
{
    public Other()
    {
        setName("other");
        setImageFolder(Environment.DEFAULT_IMAGE_FOLDER);
    }

    public void initialize()
    {
        if (UMData.getDebug())
        {
            System.out.println("Other Environment");
        }

        super.initialize();
    }

}
