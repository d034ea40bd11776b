package com.sun.swup.client.common;

import com.sun.swup.client.common.environment.Environment;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows an info icon beside the message. The url appears only as a tooltip, not as a clickable
 * link.
 */
class InformationPanel extends JPanel {

    private JLabel messageLabel;
    private ImageIcon alertImageIcon;
    private String message;
    private String url;

    private JPanel msgSubPanel;
    private JPanel linkSubPanel;
    private JPanel imageSubPanel;

    private ImageIcon imageIcon;
    private JLabel imageLabel;

    /** Creates an instance of InformationPanel
     *
     * @param url               This url is shown as the tool tip of the message area
     * @param message           The information to display
     */
    InformationPanel(String url, String message) {

        this.message = convertMessageToHTML(message);
        this.url = url;

        //create and pack components
	    createComponents();
        createLayout();
    }

    /* Creates all of the components and sets properties.
    */
    private void createComponents(){

        messageLabel = new JLabel(message);

        //create text image label
        imageIcon = Environment.getImageIcon("info_medium.gif");
        imageLabel = new JLabel(imageIcon);

        //create the panel for the image label
        imageSubPanel = new JPanel();

        //create link panel
        linkSubPanel = new JPanel();
        // The tooltip shows only while the pointer is over the link panel.
        linkSubPanel.setToolTipText(url);

        //create panel for enclosing link panel and image panel.
        msgSubPanel = new JPanel();
    }

    /* Adds the components to the panel.
    */
    private void createLayout(){

        this.setLayout(new BorderLayout());

        //add components to link panel
        linkSubPanel.setLayout(new BorderLayout());
        linkSubPanel.add(messageLabel, "North");

        //add image label to its panel
        imageSubPanel.add(imageLabel);

        //put image panel and link panel in msg panel and add to this panel
        msgSubPanel.setLayout(new BorderLayout());
        msgSubPanel.add(imageSubPanel, "West");
        msgSubPanel.add(linkSubPanel, "Center");
        add(msgSubPanel);
    }

    /* This method will convert the message to HTML.
    */
    private String convertMessageToHTML(String message){

        if(message == null){
            
            // A null message gives an empty label.
            return "";
        }
        // JLabel renders text starting with "<html>" as HTML, so the breaks become visible. The
        // message is not escaped, so "<" or "&" in it are read as markup. Example: "a\nb" gives
        // "<html>a<br>b<br></html>".
        String result = "<html>";

        // split drops trailing empty strings, so "a\n\n" yields just "a" and no extra breaks.
        String[] lines = message.split("\n");

        for(int i = 0; i < lines.length; i++){

            result += lines[i] + "<br>";
        }
        result += "</html>";

        return result;
    }
}
