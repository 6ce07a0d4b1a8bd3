/*
 * The constructor starts a named HandlerThread and keeps a Handler on its looper. Tasks posted to
 * worker, such as EventDispatchTask, then run one at a time, in post order, off the caller's
 * thread.
 */
package push;

import android.os.Handler;
import android.os.HandlerThread;

import analytics.ConnectionCallback;

/**
 * Runs event tasks on its own worker thread and hands them to the listener.
 */
public class EventDispatcher {
    public final ConnectionCallback listener;
    public final Handler worker;

    public EventDispatcher(ConnectionCallback listener) {
        this.listener = listener;
        HandlerThread thread = new HandlerThread("eventDispatcher");
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }
}
