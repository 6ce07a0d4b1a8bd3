package app.model;

public class ConfigBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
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
}
