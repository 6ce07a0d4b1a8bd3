/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 14 reads its tag when handling a throwable.
 */
package app.model;

public class CardStateHolder {
    public String tag = CardStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static CardStateHolder instance;

    public static synchronized CardStateHolder getInstance() {
        if (instance == null) {
            instance = new CardStateHolder();
        }
        return instance;
    }
}
