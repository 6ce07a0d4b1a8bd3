/*
 * Runs one of several configured UI actions for a card and reports the outcome as a single-item
 * Observable of Boolean. The integer type given to the constructor picks the branch in run2. The
 * branches do nothing, launch a file, PDF or camera chooser for a result, close a drawer, play a
 * raw audio resource, or copy values into other components. Components are looked up by numeric id
 * through findCard, and the JSON config decides which chooser, drawer, sound or values are used.
 */
package app.action

import android.media.MediaPlayer
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.action2.ViewActions.findActivity
import app.card.BaseComponent
import app.card.TextInputField
import app.imagepicker.ImagePicker
import app.imagepicker.PdfPicker
import com.galsavik.poslite.EventActivity
import org.json.JSONArray
import org.json.JSONObject

class CardAction : Action {
    private val type: Int
    /**
     * Type codes compared against the constructor's actionType. Any value other than 0 to 3,
     * including ACTION_GET_VALUE, falls to the value-copying else branch of run2.
     */
    private val ACTION_NONE = 0
    private val ACTION_PICK_FILE = 1
    private val ACTION_DRAWER = 2
    private val PLAY_AUDIO = 3
    private val ACTION_GET_VALUE = 4

    constructor(card : BaseComponent<*>, config: JSONObject, extras: JSONObject?, actionType : Int) : super(card, config, extras) {
        type = actionType

        // Drawer and value-copying actions hand the card to setCard at construction; the other
        // types skip this call.
        if (actionType == ACTION_DRAWER || actionType == ACTION_GET_VALUE)
            setCard(card)
    }

    override fun run2() : io.reactivex.Observable<Boolean> {
        when (type) {
            ACTION_NONE -> {
                return io.reactivex.Observable.just(true)
            }
            ACTION_PICK_FILE -> {
                try {

                    when {
                        // With both requestCode and docType, "pdf" opens the PDF chooser and
                        // "camera" opens the capture chooser. Any other docType starts nothing and
                        // still returns true.
                        config.has("requestCode") && config.has("docType") -> {
                            if (config.optString("docType") == "pdf"){
                                val pickerIntent = PdfPicker.createPdfChooser(context)
                                (card.getContext() as AppCompatActivity).startActivityForResult(
                                    pickerIntent,
                                    config.optInt("requestCode")
                                )
                            }
                            else if (config.optString("docType") == "camera"){
                                val captureIntent = ImagePicker.createCaptureChooser(context)
                                (card.getContext() as AppCompatActivity).startActivityForResult(
                                    captureIntent,
                                    config.optInt("requestCode")
                                )
                            }
                        }
                        // With only requestCode, the image chooser is used; with no requestCode,
                        // nothing is launched and the result is true.
                        config.has("requestCode") -> {
                            val chooserIntent = ImagePicker.createImageChooser(context)
                            (card.getContext() as AppCompatActivity).startActivityForResult(
                                chooserIntent,
                                config.optInt("requestCode")
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while building or launching a chooser gives false, for example a
                    // context that is not an AppCompatActivity.
                    return io.reactivex.Observable.just(false)
                }
                return io.reactivex.Observable.just(true)
            }
            ACTION_DRAWER -> {
                // When an id is configured, the found component, or the current card if none
                // matches, goes to setCard before card's view is read.
                if (config.has("id")) {
                    val finalCard = findCard(config.optInt("id"))
                    if (finalCard != null)
                        setCard(finalCard)
                    else
                        setCard(card)
                }
                val view = card?.view
                // Only a DrawerLayout view is closed, on the start side; any other view is left
                // alone and the result is still true.
                if (view is DrawerLayout)
                    view.closeDrawer(GravityCompat.START)
                return io.reactivex.Observable.just(true)
            }
            PLAY_AUDIO->{
                try {
                    val activity: EventActivity? = findActivity(context)
                    if (activity != null && config.has("audio")) {
                        // The configured name is looked up among the app's raw resources, and the
                        // resulting id goes straight to MediaPlayer.create.
                        val raw = activity.resources.getIdentifier(
                            config.optString("audio"),
                            "raw",
                            activity.packageName
                        )
                        val buttonClick = MediaPlayer.create(
                            activity,
                            raw
                        )
                        // No reference to the player is kept after this block, so releasing it on
                        // completion frees it once the sound ends.
                        buttonClick.setOnCompletionListener { it.release() }
                        // Start the sound
                        buttonClick.start()
                    }
                }catch (ex:Exception){
                    return io.reactivex.Observable.just(false)

                }
                return io.reactivex.Observable.just(true)
            }
            else -> {
                try {
                    val values = config.optJSONArray("values") ?: JSONArray()

                    for (i in 0 until values.length()) {
                        val obj = values.optJSONObject(i) ?: continue
                        val key = obj.optString("key")
                        // Value sources are checked in this order: getValueFromId,
                        // getValueFromApi, combineIds, then the literal "value", which optString
                        // turns into an empty string when absent.
                        val inputValue: String? = when {
                            obj.has("getValueFromId") -> {
                                val comp = findCard(obj.optInt("getValueFromId"))
                                card.getComponentValue(comp, key)
                            }
                            // Reads from extras using the key named by getValueFromApi, defaulting
                            // to an empty string; when extras is null the value is null.
                            obj.has("getValueFromApi") -> extras?.optString(obj.optString("getValueFromApi"),"")
                            obj.has("combineIds")->{
                                combineValues(obj)
                            }
                            else -> obj.optString("value")
                        }

                        // A missing target component ends the loop with false, but entries earlier
                        // in the array have already been written.
                        val component = findCard(obj.optInt("id")) ?: return io.reactivex.Observable.just(
                            false
                        )
                        component.putValue(key, inputValue)
                    }
                    return io.reactivex.Observable.just(true)
                } catch (ex: Exception) {
                    app.log.Timber.Forest.logDebugThrowable(ex)
                    return io.reactivex.Observable.just(false)
                }
            }
        }
    }

    /**
     * Concatenates the value of each TextInputField listed in combineIds, in array order. For
     * example, ids [3, 5] holding "ab" and "12" give "ab12". A missing array gives an empty
     * string.
     */
    fun combineValues(obj: JSONObject):String{
        val values = obj.optJSONArray("combineIds")
        var returnableString = ""

        if (values != null) {
            for (i in 0 until values.length()){
                val comp = findCard(Integer.parseInt(values.get(i).toString()))
                // A component that is not a TextInputField makes this cast throw, and run2's catch
                // turns that into false.
                val comptemp = comp as TextInputField
                returnableString+=comptemp.value
            }
        }

        return returnableString
    }
}
