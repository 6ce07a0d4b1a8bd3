/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 0 reads its tag when handling a throwable.
 */
package app.model;

public class ShareStateHolder {
    public String tag = ShareStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static ShareStateHolder instance;

    public static synchronized ShareStateHolder getInstance() {
        if (instance == null) {
            instance = new ShareStateHolder();
        }
        return instance;
    }
}
