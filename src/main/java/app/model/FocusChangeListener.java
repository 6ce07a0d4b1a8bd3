/*
 * Process-wide singleton, created on first request. Its bus forwards each posted object to the
 * current subscribers and keeps none for subscribers that join later.
 */
package app.model;

/** Holder of one app-wide event bus (same shape as the other holders here). */
public class FocusChangeListener {
    public String tag = FocusChangeListener.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static FocusChangeListener instance;

    /**
     * The lock keeps two first callers from creating two instances.
     */
    public static synchronized FocusChangeListener getInstance() {
        if (instance == null) {
            instance = new FocusChangeListener();
        }
        return instance;
    }
}
