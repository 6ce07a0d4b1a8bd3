/*
 * Keeps one PublishSubject event bus, created on the first call of the synchronized getInstance()
 * and returned by later calls.
 */
package app.model;

public class WidgetBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static WidgetBusHolder instance;

    public static synchronized WidgetBusHolder getInstance() {
        if (instance == null) {
            instance = new WidgetBusHolder();
        }
        return instance;
    }
}
