/*
 * Keeps one PublishSubject bus, created by the first synchronized getInstance() call and shared by
 * all later calls.
 */
package app.model;

public class TabBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static TabBusHolder instance;

    public static synchronized TabBusHolder getInstance() {
        if (instance == null) {
            instance = new TabBusHolder();
        }
        return instance;
    }
}
