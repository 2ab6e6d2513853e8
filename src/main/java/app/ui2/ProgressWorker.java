package app.ui2;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public abstract class ProgressWorker extends SwingWorker {
    private ProgressDialog dialog;
    protected final ProgressPublisher publisher = new ProgressPublisher(this);

    public ProgressWorker(JFrame parent, String title, String message) {
        dialog = new ProgressDialog(parent, title, message);
    }

    /**
     * The task must start first, because the dialog is modal and showIndeterminate blocks until
     * close() hides it.
     */
    public final void start() {
        // Start task
        this.execute();
        // Display progress dialog box
        dialog.showIndeterminate(true);
    }

    protected abstract void runTask();

    protected abstract void onComplete();

    protected void process(List chunks) {
        // Chunks are the Integer percentages passed to publish by queueProgress.
        for (Integer progress : (List<Integer>)chunks)
            dialog.update(progress);
    }

    /**
     * Runs on the event thread after runTask returns. Closing the dialog unblocks start().
     * A failure of runTask or onComplete is printed, and a failed runTask skips onComplete.
     */
    public void done() {
        try {
            // Update UI
            dialog.close();
            // get rethrows what runTask threw
            get();
            // Call completion routine
            onComplete();
        } catch (Exception ex) {
            // Failed!
            ex.printStackTrace();
        }
    }

    protected Object doInBackground() {
        runTask();
        return null;
    }

    /** Queues a progress percentage for the dialog. */
    final void queueProgress(int progress) {
        publish(progress);
    }
}
