/*
 * Builds InformationDialog instances and inspects them through their Swing component tree. The
 * first test checks title, modality, how the message becomes an HTML label, and where the URL
 * goes. The second checks the placement helpers in UpdateMgrUtil. findLabel and findToolTip search
 * a panel depth first, and WebClientTest uses them as well.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import com.sun.swup.client.common.environment.Environment;

import org.junit.Test;

/* Information dialog. */
public class InformationDialogTest {

    @Test
    public void showsMessageAsHtmlLinesWithUrlTip() {
        // The environment is initialized before any dialog is built.
        Environment.initializeEnvironment();
        InformationDialog dialog = new InformationDialog(null, "Info",
            "http://localhost/updates", "first line\nsecond line");

        assertEquals("Info", dialog.getTitle());
        assertFalse(dialog.isModal());
        // Each newline becomes a br tag, the last line gets one too, and the whole text is wrapped
        // in html tags.
        assertEquals("<html>first line<br>second line<br></html>",
            findLabel(dialog.getInformationPanel()).getText());
        // The URL argument shows as a tooltip, not in the label text.
        assertEquals("http://localhost/updates", findToolTip(dialog.getInformationPanel()));
        dialog.dispose();
    }

    @Test
    public void centersOverFrameAndScreen() {
        Environment.initializeEnvironment();
        InformationDialog dialog = new InformationDialog(null, "Info", "", "message");
        // no window on the display, so no late move from the X server
        dialog.dispose();
        // Sets the size after dispose so that the centering arithmetic works from a known 200 by
        // 100.
        dialog.setSize(200, 100);
        JFrame frame = new JFrame();
        frame.setBounds(100, 50, 600, 400);

        UpdateMgrUtil.centerOverFrame(dialog, frame);
        // The dialog goes half the free width across and a sixth of the free height down from the
        // frame: x = 100 + (600 - 200) / 2 = 300 and y = 50 + (400 - 100) / 6 = 100.
        assertEquals(new Point(300, 100), dialog.getLocation());

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        UpdateMgrUtil.centerOverScreen(dialog);
        // Uses the same rule against the whole screen; for example, 1920 by 1080 gives (860, 163).
        assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 6),
            dialog.getLocation());
        dialog.dispose();
        frame.dispose();
    }

    /**
     * Returns the first JLabel with non-null text in depth-first order, or null if there is none.
     * A JLabel with null text is searched further as a container.
     */
    static JLabel findLabel(Container container) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JLabel && ((JLabel) components[i]).getText() != null) {
                return (JLabel) components[i];
            }
            if (components[i] instanceof Container) {
                JLabel label = findLabel((Container) components[i]);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Walks the tree the same way and returns the first non-null tooltip text, or null.
     */
    static String findToolTip(Container container) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JComponent
                && ((JComponent) components[i]).getToolTipText() != null) {
                return ((JComponent) components[i]).getToolTipText();
            }
            if (components[i] instanceof Container) {
                String tip = findToolTip((Container) components[i]);
                if (tip != null) {
                    return tip;
                }
            }
        }
        return null;
    }
}
