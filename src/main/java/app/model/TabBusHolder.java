package app.model;

public class TabBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static TabBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized TabBusHolder getInstance() {
        if (instance == null) {
            instance = new TabBusHolder();
        }
        return instance;
    }
}
