/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 6 reads its tag when handling a throwable.
 */
package app.model;

public class PageStateHolder {
    public String tag = PageStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static PageStateHolder instance;

    public static synchronized PageStateHolder getInstance() {
        if (instance == null) {
            instance = new PageStateHolder();
        }
        return instance;
    }
}
