/*
 * Keeps one PublishSubject event bus, created on the first call of the synchronized getInstance()
 * and returned by later calls.
 */
package app.model;

public class PopupBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static PopupBusHolder instance;

    public static synchronized PopupBusHolder getInstance() {
        if (instance == null) {
            instance = new PopupBusHolder();
        }
        return instance;
    }
}
