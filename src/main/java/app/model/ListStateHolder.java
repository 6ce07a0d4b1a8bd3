package app.model;

public class ListStateHolder {
    public String tag = ListStateHolder.class.getSimpleName();
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static ListStateHolder instance;

    /**
     * Creates the single shared instance on first call. Synchronized, so racing first calls get
     * the same object.
     */
    public static synchronized ListStateHolder getInstance() {
        if (instance == null) {
            instance = new ListStateHolder();
        }
        return instance;
    }
}
