/*
 * Keeps one PublishSubject bus, created by the first synchronized getInstance() call and shared by
 * all later calls.
 */
package app.model;

public class FormBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static FormBusHolder instance;

    public static synchronized FormBusHolder getInstance() {
        if (instance == null) {
            instance = new FormBusHolder();
        }
        return instance;
    }
}
