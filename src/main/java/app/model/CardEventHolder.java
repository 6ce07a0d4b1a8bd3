/*
 * Keeps one lazily created PublishSubject bus behind a synchronized getInstance().
 * CallbackDispatcher kind 30 reads its tag when handling a throwable.
 */
package app.model;

public class CardEventHolder {
    public String tag = CardEventHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static CardEventHolder instance;

    public static synchronized CardEventHolder getInstance() {
        if (instance == null) {
            instance = new CardEventHolder();
        }
        return instance;
    }
}
