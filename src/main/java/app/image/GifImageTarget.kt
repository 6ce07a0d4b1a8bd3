package app.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.galsavik.poslite.CustomImageView
import s3.c_2
import x3.e_2
import app.log.a_2

class GifImageTarget(val view: CustomImageView) : e_2<Any?>(view) {
    override fun a(o: Any?) {
        // The loaded result is cast to c_2, so any other non-null type throws here.
        view.setImageDrawable(o as c_2?)
    }

    override fun d(drawable: Drawable?) {
        e(null)
        (t as ImageView).setImageDrawable(drawable)
        a_2.a.a("Glide Gif onLoadFailed")
        drawable?.let {
            view.setImageDrawable(drawable)
        }
    }
}
