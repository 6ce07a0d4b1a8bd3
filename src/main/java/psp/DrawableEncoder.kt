/*
 * Converts a drawable into a Base64 PNG string by drawing it onto a bitmap at its intrinsic size
 * and compressing it at full quality; PspBridge uses it for app icons.
 */
package psp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Renders a [Drawable], such as an app icon, to a PNG and encodes it as Base64.
 */
public object DrawableEncoder {

    public val TAG: String = DrawableEncoder::class.java.simpleName


    /**
     * Returns [drawable] as a Base64-encoded PNG, or an empty string on failure.
     */
    public fun drawableToBase64(drawable: Drawable): String {

        return try {
            val intrinsicWidth: Int = drawable.intrinsicWidth
            val intrinsicHeight: Int = drawable.intrinsicHeight
            // Drawables with no intrinsic size report -1, so they are drawn into a 1x1 bitmap
            // instead, because createBitmap rejects sizes of zero or less.
            val outWidth: Int = if (intrinsicWidth > 0) intrinsicWidth else 1
            val outHeight: Int = if (intrinsicHeight > 0) intrinsicHeight else 1

            val icon: Bitmap = Bitmap.createBitmap(
                    outWidth,
                    outHeight,
                    Bitmap.Config.ARGB_8888)

            val canvas: Canvas = Canvas(icon)
            // Setting the bounds to the whole canvas makes the drawable fill the bitmap rather
            // than draw at its previous bounds.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
            icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)

            // The DEFAULT flag wraps the output with line breaks every 76 characters.
            val imageInString: String = Base64.encodeToString(
                    byteArrayOutputStream.toByteArray(),
                    Base64.DEFAULT)
            imageInString
        } catch (e: Exception) {

            ""
        }

    }
}
