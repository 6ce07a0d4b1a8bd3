package app.image

import app.log.Timber

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.galsavik.poslite.CustomImageView
import s3.c_2
import x3.e_2

class GifImageTarget(val view: CustomImageView) : e_2<Any?>(view) {
    override fun a(o: Any?) {
        // The loaded result is cast to c_2, so any other non-null type throws here.
        view.setImageDrawable(o as c_2?)
    }

    override fun d(drawable: Drawable?) {
        e(null)
        (t as ImageView).setImageDrawable(drawable)
        Timber.logVerbose("Glide Gif onLoadFailed")
        drawable?.let {
            view.setImageDrawable(drawable)
        }
    }
}
