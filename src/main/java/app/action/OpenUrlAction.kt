/*
 * Opens the config's "description" as a URI with an ACTION_VIEW intent. A missing description or
 * no app able to handle it is swallowed, and the action emits true in every case.
 */
package app.action

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.card.BaseComponent
import io.reactivex.Observable as ActionObservable
import org.json.JSONException
import org.json.JSONObject

class OpenUrlAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(config.getString("description")))
            context.startActivity(i)

        } catch (e: JSONException) {
            if (!TextUtils.isEmpty("e2") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        } catch (e: ActivityNotFoundException) {
        }
        return ActionObservable.just(true)
    }
}
