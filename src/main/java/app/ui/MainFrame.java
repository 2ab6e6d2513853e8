/*
 * Main window frame that sets the application icon and routes window closing to a
 * WindowCloseAdapter; exit ends the JVM with status 0.
 */
package app.ui;

import javax.swing.JFrame;

/**
 * The application main frame
 */
public class MainFrame extends JFrame {

    /** Default constructor */
    public MainFrame() {
        this.setIconImage(Icons.frameIcon);
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowCloseAdapter(this));
    }

    protected void exit() {
        System.exit(0);
    }
}
