package app.card.action

import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import app.action2.ViewActions
import app.card.BaseComponent
import app.imagepicker.ImagePicker
import app.imagepicker.PdfPicker
import io.reactivex.Observable
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * Puts what an activity result carries into the screen's views.
 * "collectImage": the picked picture (scaled by ImagePicker, else the "data" bitmap extra) goes into
 * each image view whose id is in [ids], and its Base64 is stored on those cards under "key"; with
 * docType "pdf" the picked PDF's Base64 (PdfPicker, within its size limits) is stored instead. "setActions": each {"id", "key"} entry of "values" stores the
 * intent's string extra [key] on that card, and shows it when the card is a text view.
 */
class ValuesAction : CardAction {
    private val intent: Intent?
    private val ids: List<Int>?

    constructor(card: BaseComponent<*>, intent: Intent?, config: JSONObject, ids: List<Int>) : super(card, config) {
        this.intent = intent
        this.ids = ids
    }

    constructor(card: BaseComponent<*>, config: JSONObject, intent: Intent?) : super(card, config) {
        this.intent = intent
        this.ids = null
    }

    override fun run2(): Observable<Boolean> {
        if (ids != null) {
            val bitmap = intent?.extras?.get("data") as? Bitmap
            // A camera capture leaves no data: its photo is the chooser's output file.
            val uri = intent?.data
                ?: ImagePicker.getTempImageFile(context).takeIf { it.length() > 0 }?.let { ImagePicker.getTempImageUri(context) }
            if (bitmap == null && uri == null) return Observable.just(false)
            val key = config.optString("key", "image")
            if (config.optString("docType") == "pdf") {
                // Outside the size limits the PDF reads as "" and its error message is shown.
                val pdf = PdfPicker.readPdfAsBase64(uri, ViewActions.findActivity(context), config)
                if (pdf.isEmpty()) return Observable.just(false)
                for (id in ids) findCard(id)?.putValue(key, pdf)
                return Observable.just(true)
            }
            // The picked image, fitted into maxWidth x maxHeight, and its JPEG bytes in Base64.
            val picked = uri?.let { ImagePicker.loadScaledImage(context, it, config) }
            // Without a picked image, the "data" bitmap's JPEG bytes are stored.
            val encoded = picked?.encodedImage ?: bitmap?.let {
                val out = ByteArrayOutputStream()
                it.compress(Bitmap.CompressFormat.JPEG, 100, out)
                Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
            }
            for (id in ids) {
                val target = findCard(id) ?: continue
                encoded?.let { target.putValue(key, it) }
                val image = target.view as? ImageView ?: continue
                when {
                    picked?.bitmap != null -> image.setImageBitmap(picked.bitmap)
                    bitmap != null -> image.setImageBitmap(bitmap)
                    else -> image.setImageURI(uri)
                }
            }
            return Observable.just(true)
        }
        val values = config.optJSONArray("values") ?: return Observable.just(false)
        for (i in 0 until values.length()) {
            val entry = values.optJSONObject(i) ?: continue
            val key = entry.optString("key")
            val value = intent?.getStringExtra(key)
            val target = findCard(entry.optInt("id")) ?: continue
            target.putValue(key, value)
            (target.view as? TextView)?.text = value
        }
        return Observable.just(true)
    }
}
