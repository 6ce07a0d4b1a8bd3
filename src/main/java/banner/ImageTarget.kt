/*
 * Glide target that sets a loaded drawable or an error drawable on the given ImageView, but only
 * while a context is present. Failures and clears are logged as errors.
 */
package banner

import app.log.Timber

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

class ImageTarget(private val context: Context?, private val imageView: ImageView?) : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
    /**
     * A null error drawable or a null context leaves the view unchanged.
     */
    override fun onLoadFailed(error: Drawable?) {
        Timber.logError("Glide onLoadFailed")
        context?.let {
            error
                ?.run {
                    imageView?.setImageDrawable(error)
                }
        }

    }

    override fun onLoadCleared(holder: Drawable?) {
        Timber.logError("Glide onLoadCleared")

    }

    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
        context?.let {
            imageView?.setImageDrawable(resource)
        }
    }
}
