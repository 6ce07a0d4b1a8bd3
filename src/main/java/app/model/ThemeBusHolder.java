package app.model;

public class ThemeBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static ThemeBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized ThemeBusHolder getInstance() {
        if (instance == null) {
            instance = new ThemeBusHolder();
        }
        return instance;
    }
}
