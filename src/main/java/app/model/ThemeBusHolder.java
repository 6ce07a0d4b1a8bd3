/*
 * Keeps one PublishSubject event bus, created on the first call of the synchronized getInstance()
 * and returned by later calls.
 */
package app.model;

public class ThemeBusHolder {
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static ThemeBusHolder instance;

    public static synchronized ThemeBusHolder getInstance() {
        if (instance == null) {
            instance = new ThemeBusHolder();
        }
        return instance;
    }
}
