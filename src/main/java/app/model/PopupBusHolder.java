package app.model;

public class PopupBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static PopupBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized PopupBusHolder getInstance() {
        if (instance == null) {
            instance = new PopupBusHolder();
        }
        return instance;
    }
}
