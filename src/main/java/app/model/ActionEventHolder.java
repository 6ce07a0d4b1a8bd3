/*
 * Keeps one shared PublishSubject bus and a tag string. The synchronized getInstance() creates the
 * instance on its first call and returns that instance after that.
 */
package app.model;

public class ActionEventHolder {
    public String tag = ActionEventHolder.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static ActionEventHolder instance;

    public static synchronized ActionEventHolder getInstance() {
        if (instance == null) {
            instance = new ActionEventHolder();
        }
        return instance;
    }
}
