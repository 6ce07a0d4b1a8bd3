/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 2 reads its tag when handling a throwable.
 */
package app.model;

public class MenuStateHolder {
    public String tag = MenuStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static MenuStateHolder instance;

    public static synchronized MenuStateHolder getInstance() {
        if (instance == null) {
            instance = new MenuStateHolder();
        }
        return instance;
    }
}
