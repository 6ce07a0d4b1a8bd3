/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 16 reads its tag when handling a throwable.
 */
package app.model;

public class ListStateHolder {
    public String tag = ListStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static ListStateHolder instance;

    public static synchronized ListStateHolder getInstance() {
        if (instance == null) {
            instance = new ListStateHolder();
        }
        return instance;
    }
}
