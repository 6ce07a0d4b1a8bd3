/*
 * start needs context and eventBuffer to be set first. It gives the shared BatchScheduler the
 * application context before registering the connectivity receiver and scheduling the batch
 * worker, then empties the buffer. The receiver is created only while none exists, so later starts
 * reuse it.
 */
package push;

import android.content.Context;

/**
 * Starts the upload of stored events: registers the connectivity receiver and schedules the
 * BatchWorker through BatchScheduler.
 */
public class EventUploader {
    public EventBuffer eventBuffer;
    public Context context;

    public static final class Holder {
        public static final EventUploader INSTANCE = new EventUploader();
    }

    public void start() {
        BatchScheduler scheduler = BatchScheduler.InstanceHolder.INSTANCE;
        scheduler.context = context.getApplicationContext();
        if (scheduler.receiver == null) {
            scheduler.receiver = new StateChangeListener();
        }
        scheduler.registerConnectivityReceiver();
        scheduler.scheduleBatchWorker();
        eventBuffer.clear();
    }
}
