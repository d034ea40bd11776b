/*
 * Marks the environment as the Java Desktop System and uses the jds image folder. It prints its
 * name on standard output in debug mode.
 */
package com.sun.swup.client.common.environment;

import com.sun.swup.client.common.UMData;

public class JDS extends AbstractEnvironment
{
    public JDS()
    {
        setName("jds");
        setImageFolder("jds");
    }

    public void initialize()
    {
        if (UMData.getDebug())
        {
            System.out.println("Java Desktop System Environment");
        }

        super.initialize();
    }

    protected boolean isJDS()
    {
        return true;
    }
}
