package app.action

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.galsavik.poslite.HostSetting
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream
import java.net.URL

// Downloads the image at url and re-encodes it as PNG bytes; empty when it cannot be decoded
class UrlImageBytes(private val url: String) {

    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        // decodeStream returns null for data it cannot decode. The network read runs on the
        // calling thread.
        val bitmap = FirebasePerfUrlConnection.openStream(URL(HostSetting.url(url))).use { BitmapFactory.decodeStream(it) }
        val stream = ByteArrayOutputStream()
        // With a null bitmap nothing is written, so the result is an empty array.
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }
}
