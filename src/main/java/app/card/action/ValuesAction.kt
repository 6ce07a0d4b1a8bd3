package app.card.action

import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import app.card.BaseComponent
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Puts what an activity result carries into the screen's views.
 * "collectImage": the picture (the "data" bitmap extra, else the data Uri) goes into each image
 * view whose id is in [ids]. "setActions": each {"id", "key"} entry of "values" stores the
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
            val uri = intent?.data
            if (bitmap == null && uri == null) return Observable.just(false)
            for (id in ids) {
                val image = findCard(id)?.view as? ImageView ?: continue
                if (bitmap != null) image.setImageBitmap(bitmap) else image.setImageURI(uri)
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
