/*
 * Despite its name, holds only a shared PublishSubject bus in a lazily created singleton; no
 * events are replayed to late subscribers.
 */
package app.model;

/** Holder of one app-wide event bus (same shape as the other holders here). */
public class XmlSerializable {
    public String tag = XmlSerializable.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static XmlSerializable instance;

    /**
     * Synchronized lazy creation of the single instance.
     */
    public static synchronized XmlSerializable getInstance() {
        if (instance == null) {
            instance = new XmlSerializable();
        }
        return instance;
    }
}
