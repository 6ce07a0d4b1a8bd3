/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 3 reads its tag when handling a throwable.
 */
package app.model;

public class DialogStateHolder {
    public String tag = DialogStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static DialogStateHolder instance;

    public static synchronized DialogStateHolder getInstance() {
        if (instance == null) {
            instance = new DialogStateHolder();
        }
        return instance;
    }
}
