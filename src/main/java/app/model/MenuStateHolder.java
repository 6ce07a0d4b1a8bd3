package app.model;

public class MenuStateHolder {
    public String tag = MenuStateHolder.class.getSimpleName();
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static MenuStateHolder instance;

    /**
     * Creates the single shared instance on first call. Synchronized, so racing first calls get
     * the same object.
     */
    public static synchronized MenuStateHolder getInstance() {
        if (instance == null) {
            instance = new MenuStateHolder();
        }
        return instance;
    }
}
