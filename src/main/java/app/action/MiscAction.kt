/*
 * Runs one of four small UI or device operations chosen by the constructor's type: 0 evaluates
 * configured conditions against merged reference data, 1 copies text to the clipboard and chains
 * onSuccess or onError actions, 2 recolors the status bar, and any other value vibrates the
 * device. Each branch reads its settings from config, while refData, seeded from extras, supplies
 * the second data source for condition evaluation.
 */
package app.action

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.card.BaseComponent
import com.galsavik.poslite.utils.ConditionUtils
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject
import app.log.Timber

class MiscAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?, val type: Int) : Action(card, config, extras) {
    public override fun run2(): ActionObservable<Boolean> {
        when (type) {
            // Evaluate conditions
            0 -> {
                var localData = JSONObject()
                // Without "refValue", conditions are evaluated against an empty object; with it,
                // "refJSON" must exist or getJSONObject throws, since this branch has no catch.
                if (config!!.has("refValue")) {
                    val jsonObjs = arrayOfNulls<JSONObject>(2)
                    jsonObjs[0] = config!!.getJSONObject("refJSON")
                    jsonObjs[1] = refData
                    localData = JSONObject()
                    // Keys are copied from refJSON first and then from refData, so refData wins on
                    // duplicates: refJSON {a:1,b:2} with refData {b:3} gives {a:1,b:3}.
                    for (obj in jsonObjs) {
                        // obj is a JSONObject in each iteration
                        if (obj != null) {
                            val iter: Iterator<String>
                            iter = obj.keys()
                            if (iter != null) {
                                while (iter.hasNext()) {
                                    // get key
                                    val key = iter.next()
                                    // get value
                                    val value = obj[key]
                                    localData.put(key, value)
                                }
                            }
                        }
                    }
                }
                return ConditionUtils.evaluateConditions(card, config, localData)
            }
            // Copy to clipboard
            1 -> {
                try {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    var text : String?
                    if (config!!.has("id")) {
                        val id = config!!.optInt("id")
                        // The view is looked up by the numeric "id"; when no TextView matches, the
                        // text falls back to the component value found for that id.
                        val view = card.view!!.findViewById<TextView>(id)
                        text = view?.text?.toString()
                        if (text == null) {
                            text = card.getComponentValue(findCard(id), config!!.optString("value"))
                        }
                    } else {
                        // Without "id" the text defaults to an empty string, never null, so only
                        // onSuccess can fire on this path.
                        text = config!!.optString("value","")
                    }
                    val clip = ClipData.newPlainText("label", text)
                    clipboard?.setPrimaryClip(clip)
                    if (text == null && config!!.has("onError")) {
                        val onError = Action.Factory.create(card, config!!.optJSONObject("onError"))
                        onError?.executeAll()
                    } else if (text != null && config!!.has("onSuccess")) {
                        val onSuccess = Action.Factory.create(card, config!!.optJSONObject("onSuccess"))
                        onSuccess?.executeAll()
                    }
                } catch (e: Exception) {
                }
                // Any exception, including a null card view, is swallowed, and this branch returns
                // false on every path.
                return ActionObservable.just(false)
            }
            // Status bar color
            2 -> {
                try {
                    if (config!!.has("setColor")) {
                        // A non-Activity context or an unparseable color string throws, which is
                        // caught and reported as false.
                        val w: Window = (context as Activity).window
                        w.statusBarColor = Color.parseColor(config!!.optString("setColor","#FF0000"))
                    }
                    // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so
                    // content can draw under the status bar.
                    if (config!!.has("transparent") && config!!.optBoolean("transparent")) {
                        (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    }
                    return ActionObservable.just(true)
                } catch (e: Exception) {
                    Timber.logDebugThrowable(e)
                    return ActionObservable.just(false)
                }
            }
            // Vibrate
            else -> {
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Duration is in milliseconds and is 200 unless configured; Android O and later
                // use a one-shot VibrationEffect at default amplitude, older versions the plain
                // duration call.
                val duration: Long = config!!.optLong("duration", 200)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    v.vibrate(duration)
                }
                return ActionObservable.just(true)
            }
        }
    }

    /**
     * Initialised from extras at construction; because it is a var, it can be replaced before run2
     * merges it in branch 0.
     */
    var refData: JSONObject? = extras

}
