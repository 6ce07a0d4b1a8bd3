/*
 * Glide target that puts a decoded GIF into a CustomImageView and logs each failed load.
 */
package app.image

import app.log.Timber

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.galsavik.poslite.CustomImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget

class GifImageTarget(val view: CustomImageView) : ImageViewTarget<GifDrawable>(view) {
    override fun setResource(o: GifDrawable?) {
        view.setImageDrawable(o)
    }

    /**
     * The superclass handles the failure first; the drawable is then set again only when non-null,
     * so a null leaves the view as the superclass left it.
     */
    override fun onLoadFailed(drawable: Drawable?) {
        super.onLoadFailed(drawable)
        Timber.logVerbose("Glide Gif onLoadFailed")
        drawable?.let {
            view.setImageDrawable(drawable)
        }
    }
}
