/*
 * Lazily created, shared holder of a PublishSubject bus; an event posted before anyone subscribes
 * is lost, not queued.
 */
package app.model;

/** Holder of one app-wide event bus (same shape as the other holders here). */
public class KeyMoveListener {
    public String tag = KeyMoveListener.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static KeyMoveListener instance;

    /**
     * Synchronized lazy creation, so every caller gets the same instance.
     */
    public static synchronized KeyMoveListener getInstance() {
        if (instance == null) {
            instance = new KeyMoveListener();
        }
        return instance;
    }
}
