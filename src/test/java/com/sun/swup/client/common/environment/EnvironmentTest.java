/*
 * Exercises the static Environment facade, whose chosen platform environment is shared by every
 * test, so each test first installs the environment it relies on. The tests check font sizes after
 * initialization, switching to Metal, the blank fallback for images, and reading back stored
 * values.
 */
package com.sun.swup.client.common.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

/* Look-and-feel environment. */
public class EnvironmentTest {

    @Test
    public void initializesSolarisEnvironment() {
        Environment.initializeEnvironment();

        assertTrue(Environment.isSolaris());
        assertEquals(11, Environment.getFont(Environment.SMALL_FONT).getSize());
        assertEquals(12, Environment.getFont(Environment.HEADER_FONT).getSize());
        // getFontSize returns a float, so a delta of zero demands exactly 13.
        assertEquals(13f, Environment.getFontSize(Environment.LARGE_FONT), 0f);

        Environment.setMetalEnabled(true);
        assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
    }

    @Test
    public void missingImageFallsBackToBlank() {
        Environment.setEnvironment(new Solaris());

        assertNotNull(Environment.getImageIcon("no-such-image.gif"));
        // An unknown image name still yields an icon, whose source is the default blank image.
        assertTrue(Environment.getImageIconSource("no-such-image.gif")
            .endsWith("resources/images/default/blank.png"));
    }

    @Test
    public void keepsValuesOfTheEnvironment() {
        Environment.setEnvironment(new Other());
        Environment.putInsets("gap", new Insets(1, 2, 3, 4));
        Environment.putDimension("size", new Dimension(5, 6));
        Environment.putInteger("count", 7);

        assertEquals(new Insets(1, 2, 3, 4), Environment.getInsets("gap"));
        assertEquals(new Dimension(5, 6), Environment.getDimension("size"));
        assertEquals(7, Environment.getInteger("count"));
    }

    @Test
    public void initializesMacEnvironment() {
        // The mrj.version property alone steers initializeEnvironment to the Mac environment here.
        System.setProperty("mrj.version", "1.0");
        try {
            Environment.initializeEnvironment();
            assertTrue(Environment.isMac());
        } finally {
            // Clearing it in finally keeps later initializations from choosing Mac too.
            System.clearProperty("mrj.version");
        }
    }
}
