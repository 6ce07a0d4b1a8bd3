package app.model;

public class ConfigBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static ConfigBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized ConfigBusHolder getInstance() {
        if (instance == null) {
            instance = new ConfigBusHolder();
        }
        return instance;
    }

    /** The bus up to and including the destroy event (IdBus 3), after which the listener ends. */
    public io.reactivex.Observable<Object> untilDestroyed() {
        return bus.takeUntil(event -> event instanceof app.bus.IdBus && ((app.bus.IdBus) event).id == 3);
    }
}
