/*
 * Lazily created, process-wide singleton. Its source subject passes each posted object only to the
 * observers subscribed at that moment, and late subscribers get nothing earlier.
 */
package app.model;

/**
 * Holder of the banner-properties stream: BannerScrollViewCard reloads its banners from each
 * CardPropertiesBus posted on source.
 */
public class DataRepository {
    public String tag = DataRepository.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> source = io.reactivex.subjects.PublishSubject.create();
    public static DataRepository instance;

    /**
     * Synchronized, so two threads calling this for the first time cannot each create an instance.
     */
    public static synchronized DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }
}
