package com.sun.swup.client.common;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Non-modal, resizable dialog holding one InformationPanel; the caller must make it visible.
 */
public class InformationDialog extends JDialog {

    private JPanel informationPanel;
    private String infoMessage;
    private String url;

    /** Creates an instance of InformationDialog
     *
     * @param parent            The parent of this dialog
     * @param title             The title for this dialog
     * @param url               This url is shown as the tool tip of the message area
     * @param infoMessage       The information to display
     */
    public InformationDialog(JFrame parent, String title,
                             String url, String infoMessage) {
        super(parent);

        this.setTitle(title);
        this.infoMessage = infoMessage;
        this.url = url;

        //set component characteristics
        setResizable(true);
	    // Non-modal, so showing it does not block the caller.
	    setModal(false);

	    //create and pack components
	    createComponents();
        createLayout();
        // Packed after the layout is built so the size fits the message.
        pack();
        validate();
    }

    /* Creates all of the components and sets properties.
    */
    private void createComponents(){

    	informationPanel = new InformationPanel(url, infoMessage);
    }

    /* Adds the components to the dialog.
    */
    private void createLayout(){

        //add info panel to content pane
    	getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(informationPanel, BorderLayout.CENTER);
    }

    JPanel getInformationPanel(){

    	return informationPanel;
    }
}
