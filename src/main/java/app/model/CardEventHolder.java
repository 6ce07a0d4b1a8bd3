package app.model;

public class CardEventHolder {
    public String tag = CardEventHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = new io.reactivex.subjects.PublishSubject<>();
    public static CardEventHolder instance;

    /**
     * Creates the single shared instance on first call. Synchronized, so racing first calls get
     * the same object.
     */
    public static synchronized CardEventHolder getInstance() {
        if (instance == null) {
            instance = new CardEventHolder();
        }
        return instance;
    }
}
