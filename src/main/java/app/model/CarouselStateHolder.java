/*
 * Keeps one shared PublishSubject bus, created lazily by the synchronized getInstance().
 * CallbackDispatcher kind 17 checks this holder's tag when it receives a throwable.
 */
package app.model;

public class CarouselStateHolder {
    public String tag = CarouselStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static CarouselStateHolder instance;

    public static synchronized CarouselStateHolder getInstance() {
        if (instance == null) {
            instance = new CarouselStateHolder();
        }
        return instance;
    }
}
