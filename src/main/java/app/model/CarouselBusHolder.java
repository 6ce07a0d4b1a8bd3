/*
 * Keeps one PublishSubject event bus, created on the first call of the synchronized getInstance()
 * and returned by later calls.
 */
package app.model;

public class CarouselBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static CarouselBusHolder instance;

    public static synchronized CarouselBusHolder getInstance() {
        if (instance == null) {
            instance = new CarouselBusHolder();
        }
        return instance;
    }
}
