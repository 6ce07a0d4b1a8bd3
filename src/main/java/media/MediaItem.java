/*
 * Plain holder; both fields are null until assigned.
 */
package media;

/** One carousel page: the picture URL and the link it opens. */
public class MediaItem {
    public String media;
    public String hypUrl;
}
