/*
 * Process-wide holder of one PublishSubject, created on first use. Subscribers see only the
 * objects posted after they subscribe.
 */
package app.model;

public class RefreshBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static RefreshBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized RefreshBusHolder getInstance() {
        if (instance == null) {
            instance = new RefreshBusHolder();
        }
        return instance;
    }
}
