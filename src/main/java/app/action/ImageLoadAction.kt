/*
 * Decodes the Base64 bitmaps listed under the config's values array and sets each one on the
 * ImageView of the card with the given id. The returned Observable carries a single result. It is
 * true when the loop finishes or reaches an item without bitmap, and false when values is missing,
 * an entry fails its check, or anything throws.
 */
package app.action

import android.graphics.BitmapFactory
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import app.card.BaseComponent as Card
import push.util.isNotNull
import push.util.isNull
import org.json.JSONObject

class ImageLoadAction (card: Card<*>,config: JSONObject,extras: JSONObject?  ) :Action(card, config, extras)
{
  companion object{
    @JvmField
    val TYPE: Int = 0
  }


  override fun run2(): io.reactivex.Observable<Boolean> {
    try {
      val jSONArray = config.optJSONArray("values") ?: return io.reactivex.Observable.just(false)
      val length = jSONArray.length()
      for (i in 0 until length) {
        val jSONObject = jSONArray.optJSONObject(i)
        if (jSONObject.isNull()) {
          return io.reactivex.Observable.just(false)
        }
        val id = jSONObject.optInt("id")
        // An entry without bitmap ends the whole loop with true, so entries after it are not
        // applied.
        if (!jSONObject.has("bitmap")) {
          return io.reactivex.Observable.just(true)
        }
        val string = jSONObject.optString("bitmap")
        val byCell = findCard(id)
        val decode = Base64.decode(string, 0)
        val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        
        if (byCell!=null && byCell.view is ImageView && bitmap.isNotNull()) {
          // Handler() binds to the calling thread's Looper, so the image is set on a later pass of
          // that thread's queue.
          Handler().post { (byCell.view as ImageView).setImageBitmap(bitmap) }
        }
      }
      return io.reactivex.Observable.just(true)
    } catch (e: Exception) {
      if (!TextUtils.isEmpty("m1") && !TextUtils.isEmpty(e.message)) {
        Log.e("m1", e.message, e)
      }
      return io.reactivex.Observable.just(false)
    }
  }



}
