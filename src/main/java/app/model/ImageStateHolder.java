/*
 * Keeps one PublishSubject bus, created on the first synchronized getInstance() call.
 * CallbackDispatcher kind 1 reads its tag when handling a throwable.
 */
package app.model;

public class ImageStateHolder {
    public String tag = ImageStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static ImageStateHolder instance;

    public static synchronized ImageStateHolder getInstance() {
        if (instance == null) {
            instance = new ImageStateHolder();
        }
        return instance;
    }
}
