/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 4 checks its tag on errors.
 */
package app.model;

public class TabStateHolder {
    public String tag = TabStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static TabStateHolder instance;

    public static synchronized TabStateHolder getInstance() {
        if (instance == null) {
            instance = new TabStateHolder();
        }
        return instance;
    }
}
