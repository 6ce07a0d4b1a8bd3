package banner

import app.log.Timber

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Both callbacks change the view only while context is non-null. A null error drawable leaves the
 * view untouched.
 */
class ImageTarget(private val context: Context?, private val imageView: ImageView?) : x3.c_2<Drawable>() {
    override fun d(error: Drawable?) {
        Timber.logError("Glide onLoadFailed")
        context?.let {
            error
                ?.run {
                    imageView?.setImageDrawable(error)
                }
        }

    }

    override fun k(holder: Drawable?) {
        Timber.logError("Glide onLoadCleared")

    }

    override fun c(resource: Drawable, transition: y3.b_2<in Drawable>?) {
        context?.let {
            imageView?.setImageDrawable(resource)
        }
    }
}
