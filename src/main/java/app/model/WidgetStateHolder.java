/*
 * Keeps one PublishSubject bus and a tag that CallbackDispatcher kind 5 checks on errors.
 * getInstance() tests for null, then tests again inside a lock on the class before creating the
 * instance.
 */
package app.model;

public class WidgetStateHolder {
    public String tag = WidgetStateHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static WidgetStateHolder instance;

    public static WidgetStateHolder getInstance() {
        if (instance == null) {
            synchronized (WidgetStateHolder.class) {
                if (instance == null) {
                    instance = new WidgetStateHolder();
                }
            }
        }
        return instance;
    }
}
