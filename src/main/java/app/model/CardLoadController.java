package app.model;

public class CardLoadController {
    public String tag = CardLoadController.class.getSimpleName();
    public final ye.b_2<Object> bus = new ye.b_2<>();
    public static CardLoadController instance;

    public static synchronized CardLoadController getInstance() {
        if (instance == null) {
            instance = new CardLoadController();
        }
        return instance;
    }

    /**
     * The dispatcher built here gets kind 15 and casts whatever it receives to Throwable, reading
     * this controller's tag.
     */
    public fe.b_2 subscribe(he.d_2<Object> listener) {
        return bus.i(listener, new CallbackDispatcher(this), je.a_2.b, je.a_2.c);
    }
}
