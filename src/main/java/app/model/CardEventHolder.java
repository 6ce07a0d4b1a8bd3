package app.model;

public class CardEventHolder {
    public String tag = CardEventHolder.class.getSimpleName();
    public final ye.b_2<Object> bus = new ye.b_2<>();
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
