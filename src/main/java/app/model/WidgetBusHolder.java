package app.model;

public class WidgetBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = new io.reactivex.subjects.PublishSubject<>();
    public static WidgetBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized WidgetBusHolder getInstance() {
        if (instance == null) {
            instance = new WidgetBusHolder();
        }
        return instance;
    }
}
