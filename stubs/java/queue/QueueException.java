// Stand-in for the job-queue library behind DelayedTask's sync kind (not in the tree, not served):
// thrown when a job cannot be queued.
package queue;

public class QueueException extends Exception {
    public QueueException(String message) {
        super(message);
    }
}
