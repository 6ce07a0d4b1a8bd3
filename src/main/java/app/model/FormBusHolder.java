package app.model;

public class FormBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static FormBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized FormBusHolder getInstance() {
        if (instance == null) {
            instance = new FormBusHolder();
        }
        return instance;
    }
}
