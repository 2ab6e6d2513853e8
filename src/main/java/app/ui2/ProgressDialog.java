/*
 * Shows a modal progress dialog only when a task looks slow: update sets the bar and, until the
 * dialog exists, estimates the total run time from elapsed time and percentage done.
 * showIndeterminate builds and shows the dialog at once with an indeterminate bar, and close hides
 * and disposes it. Because the dialog is modal, making it visible blocks the calling thread until
 * close runs.
 */
package app.ui2;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Encapsulates common progress bar and dialog box activity.
 */
public final class ProgressDialog {
    private JDialog dialog;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JFrame parent;
    private String title;
    private long startTime;
    /**
     * Milliseconds that must pass since construction before any time estimate is trusted.
     */
    private int showDelay = 500;
    /**
     * Estimated total milliseconds at or above which the dialog appears; zero shows it on the
     * first update.
     */
    private int showThreshold = 2000;

    public ProgressDialog(JFrame parent, String title, String message) {
        // Remember properties
        this.parent = parent;
        this.title = title;
        startTime = System.currentTimeMillis();
        // Create dialog contents
        progressBar = new JProgressBar();
        messageLabel = new JLabel(message);
    }

    public final void showIndeterminate(boolean show) {
        progressBar.setIndeterminate(true);
        if (dialog == null) {
            // Create dialog box
            buildDialog();
            // Display dialog
            dialog.setVisible(true);
        }
    }

    public final void update(int progress) {
        // Leave indeterminate mode
        if (progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        // Update progress
        progressBar.setValue(progress);
        // Create dialog if needed
        if (dialog == null) {
            // Auto-create dialog box?
            boolean show = (showThreshold == 0);
            if (!show) {
                // Certain time passed?
                final long currentTime = System.currentTimeMillis();
                if (progress != 0 && currentTime - startTime >= showDelay) {
                    // Estimate total time
                    final long totalTime = (currentTime - startTime) * 100 / progress;
                    show = (totalTime >= showThreshold);
                }
            }
            // Create dialog box
            if (show) {
                buildDialog();
                // Display dialog
                dialog.setVisible(true);
            }
        }
    }

    private void buildDialog() {
        // Managing panel
        BorderLayout layout = new BorderLayout();
        layout.setHgap(20);
        layout.setVgap(10);
        JPanel panel = new JPanel();
        panel.setLayout(layout);
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Dialog frame
        dialog = new JDialog(parent, title, true);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        // The window's close button does nothing, so only close() removes the dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Size and centering
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    public final void close() {
        if (dialog != null) {
            // Leave indeterminate mode
            progressBar.setIndeterminate(false);
            // Hide and destroy dialog box
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
