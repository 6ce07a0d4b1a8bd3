/*
 * Singleton event bus, created lazily on first request. Posted objects go to the current
 * subscribers only and are not stored for anyone who subscribes later.
 */
package app.model;

/** Holder of one app-wide event bus (same shape as the other holders here). */
public class StateChangeListener {
    public String tag = StateChangeListener.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static StateChangeListener instance;

    /**
     * Synchronized, so only one instance is ever created here.
     */
    public static synchronized StateChangeListener getInstance() {
        if (instance == null) {
            instance = new StateChangeListener();
        }
        return instance;
    }
}
