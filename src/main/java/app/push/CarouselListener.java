/*
 * A single callback through which a carousel page passes its tapped link to the screen that hosts
 * it.
 */
package app.push;

/**
 * The carousel screen as its pages see it: a tapped page opens its link.
 */
public interface CarouselListener {
    void onMediaClicked(String hypUrl);
}
