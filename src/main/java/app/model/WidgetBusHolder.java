package app.model;

public class WidgetBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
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
