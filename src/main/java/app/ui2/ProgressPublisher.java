package app.ui2;

/**
 * Sends progress updates to GUI.
 */
public class ProgressPublisher {
    final ProgressWorker worker;

    /** Post progress message to GUI. */
    public void publishProgress(int complete, int total) {
        // Queue update progress percentage
        worker.queueProgress((int) ((long) complete * 100 / total));
    }

    ProgressPublisher(ProgressWorker worker) {
        this.worker = worker;
    }
}
