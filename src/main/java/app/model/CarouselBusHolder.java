package app.model;

public class CarouselBusHolder {
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static CarouselBusHolder instance;

    /**
     * Creates the shared instance on first call. Synchronized, so racing callers get one object.
     */
    public static synchronized CarouselBusHolder getInstance() {
        if (instance == null) {
            instance = new CarouselBusHolder();
        }
        return instance;
    }
}
