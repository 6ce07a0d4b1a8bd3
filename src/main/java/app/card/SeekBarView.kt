/*
 * Configures a SignSeekBar from JSON. Range bounds come from literal values, encrypted preferences
 * or the shared config, and colours come from config strings with defaults; all of them are
 * applied through the bar's config builder. applyProperties then subscribes to the CardStateHolder
 * bus and installs a SeekBarListener, so progress changes reach a linked text field. findChildById
 * searches this component's children for the id that SeekBarListener needs when the bar has no
 * parent.
 */
package app.card

import app.log.Timber

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import app.model.CallbackDispatcher
import app.model.CardStateHolder
import com.galsavik.poslite.security.EncryptedPreference
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import push.util.isNotNull
import seekbar.SignSeekBar

class SeekBarView :
    BaseComponent<SignSeekBar?> {

    var children = mutableListOf<BaseComponent<*>>()

    /**
     * Holds the bus subscription made in applyProperties, so that a repeat call can dispose of the
     * earlier one first.
     */
    private var busSubscription: Disposable? = null

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        group: ViewGroup?
    ) : super(config, sharedConfig, group)


    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }

    override fun applyProperties() {
        super.applyProperties()
        val signSeekBar = view as SignSeekBar?
        val builder = signSeekBar?.configBuilder
        if (builder != null) {
            // Min & Max
            var maxValue = config.optInt("max")
            // A stored value replaces "max". If the preference store cannot be opened or has no
            // entry, "0" is parsed and max becomes 0; a non-numeric stored string makes parseInt
            // throw.
            if (config.has("getMaxFromPref")) {
                var finalMax: EncryptedPreference? = null
                val prefName = config.optString("getMaxFromPref")
                if (context.isNotNull()) {
                    try {
                        finalMax = EncryptedPreference.getInstance(context!!, "encrypted_preferences")
                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                    }
                }
                maxValue = Integer.parseInt(finalMax?.getString(prefName, "0") ?: "0")

            }
            // A "getMaxFromApi" key takes precedence over both the literal and the preference
            // value.
            builder.max = if (config.has("getMaxFromApi")) {
                sharedConfig.optInt(config.optString("getMaxFromApi"))
            } else {
                maxValue
            }

            var min = config.optInt("min")
            // The minimum follows the same order as the maximum: literal "min", then the encrypted
            // preference, then the shared-config key from "getMinFromApi" above both.
            if (config.has("getMinFromPref")) {
                val prefName = config.optString("getMinFromPref")
                var finalMin: EncryptedPreference? = null
                if (context.isNotNull()) {
                    try {
                        finalMin = EncryptedPreference.getInstance(context!!, "encrypted_preferences")

                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                    }
                }
                val encPrefMinValue: String = finalMin?.getString(prefName, "0") ?: "0"

                min = Integer.parseInt(encPrefMinValue)
            }
            builder.min = if (config.has("getMinFromApi")) {
                sharedConfig.optInt(config.optString("getMinFromApi"))
            } else {
                min
            }


            //progress
            builder.progress = config.optLong("progress")
            // The same colour is used for the track and its marks; Color.parseColor throws on a
            // string it cannot parse.
            val trackColor = Color.parseColor(
                config.optString(
                    "trackColor",
                    "#80D7D7D7"
                )
            )
            builder.trackColor = trackColor
            builder.trackMarkColor = trackColor
            builder.thumbColor = Color.parseColor(
                config.optString(
                    "thumbColor",
                    "#0057FF"
                )
            )
            // The second track colour also overrides the thumb colour set above
            val secondTrackColor = Color.parseColor(
                config.optString(
                    "secondTrackColor",
                    "#0057FF"
                )
            )
            builder.secondTrackColor = secondTrackColor
            builder.thumbColor = secondTrackColor
            builder.progressTextColor = secondTrackColor
            builder.signColor = secondTrackColor
            // This replaces the sign colour just set from secondTrackColor, so the sign takes
            // "signColor" or its own default.
            builder.signColor = Color.parseColor(
                config.optString(
                    "signColor",
                    "#FCFCFC"
                )
            )

            builder.build()


        }

        val cardStateHolder = CardStateHolder.getInstance()
        val onProGressTextSubscriber = CallbackDispatcher(this)
        // Disposing first keeps a single live subscription when applyProperties runs more than
        // once.
        busSubscription?.dispose()
        busSubscription = cardStateHolder
            .bus
            .subscribe(
                onProGressTextSubscriber,
                CallbackDispatcher(cardStateHolder),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
        // Unlike the builder block above, which is skipped when view is null, this step requires
        // view to be set.
        view!!.setOnProgressChangedListener(SeekBarListener(this))
    }


    /**
     * Searches children depth-first in list order, descending into ContainerElement children
     * through their own findChildById; the first match is returned, or null if there is none.
     */
    fun findChildById(childId: Int): BaseComponent<*>? {
        for (child in children) {
            if (child.viewId == childId) return child
            if (child is ContainerElement<*>) {
                child.findChildById(childId)?.let { return it }
            }
        }
        return null
    }


    override fun buildView(context: Context?): SignSeekBar? {
        return SignSeekBar(context)
    }
}
