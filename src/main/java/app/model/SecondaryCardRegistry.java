/*
 * Holds one shared PublishSubject bus in a singleton created on first request. Only objects posted
 * while an observer is subscribed reach that observer.
 */
package app.model;

public class SecondaryCardRegistry {
    public String tag = SecondaryCardRegistry.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static SecondaryCardRegistry instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized SecondaryCardRegistry getInstance() {
        // The synchronized check means concurrent first calls still create one instance.
        if (instance == null) {
            instance = new SecondaryCardRegistry();
        }
        return instance;
    }
}
