/*
 * Builds a SignSeekBar component from a JSON config. Each property pass sets the bar's range,
 * starting progress and colours, reading each value from config, from a field of the shared config
 * or from encrypted preferences. It then swaps its state-bus subscription for a new one that sends
 * events to dispatchers for this component and the card state holder. Finally it attaches a
 * listener that copies progress into a text field.
 */
package app.card

import app.log.Timber

import android.view.ViewGroup

import android.content.Context
import android.graphics.Color
import android.view.View
import cd.SignSeekBar
import com.galsavik.poslite.security.EncryptedPreference
import app.model.CallbackDispatcher
import app.model.CardStateHolder
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import push.util.isNotNull
import push.util.isNull

class SignSeekBarItem(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<ViewGroup>?) :
    BaseComponent<View>(config, sharedConfig, parent) {

    /**
     * SignSeekBarListener searches these children for its target when the component has no parent.
     */
    @JvmField
    var children: List<BaseComponent<*>> = ArrayList()

    /**
     * Kept so that a later applyProperties call can dispose the old subscription before it
     * subscribes again.
     */
    private var busSubscription: Disposable? = null

    override fun buildView(context: Context): View {
        return SignSeekBar(context)
    }

    override fun applyProperties() {
        super.applyProperties()
        (view as SignSeekBar?)?.configBuilder?.let { builder ->
            var max = config.optInt("max")
            if (config.has("getMaxFromPref")) {
                // The stored value goes through Float, so "12.7" becomes 12. A missing, empty or
                // non-numeric entry reads as 0.
                max = (config.optString("getMaxFromPref").getStringFromPref(context = context).toFloatOrNull()
                    ?: DEFAULT_INDEX0.toFloat()).toInt()
            }
            // A getMaxFromApi key names a field in sharedConfig, and that field overrides any max
            // from config or preferences.
            builder.max = if (config.has("getMaxFromApi")) {
                sharedConfig.optInt(config.optString("getMaxFromApi"))
            } else {
                max
            }

            var min = config.optInt("min")
            // The stored min is converted the same way as max: through Float, with 0 on an
            // unreadable value.
            if (config.has("getMinFromPref")) {
                min = (config.optString("getMinFromPref").getStringFromPref(context = context).toFloatOrNull()
                    ?: DEFAULT_INDEX0.toFloat()).toInt()
            }
            val minValue = if (config.has("getMinFromApi")) {
                sharedConfig.optInt(config.optString("getMinFromApi"))
            } else {
                min
            }
            builder.min = minValue
            // This starting progress is only provisional, because the builder block below always
            // assigns progress again.
            builder.progress = minValue.toLong()

            // Reads the max a second time, with the same priority of sources, so that the
            // remainder below can be computed.
            val maxFromApi =
                if (config.has("getMaxFromApi")) {
                    sharedConfig.optInt(config.optString("getMaxFromApi")).toFloat()
                } else if (config.has("getMaxFromPref")) {
                    val maxVal =
                        if (config.optString("getMaxFromPref").getStringFromPref(context).isEmpty()) {
                            DEFAULT_INDEX0.toFloat()
                        } else {
                            config.optString("getMaxFromPref").getStringFromPref(context).toFloat()
                        }
                    if (maxVal.isNull()) {
                        DEFAULT_INDEX0.toFloat()
                    } else {
                        maxVal
                    }
                } else {
                    config.optInt("max").toFloat()
                }
            // The progress source is chosen in this order: a sharedConfig field named by
            // getProgressValue, then a preference, and 0 when neither key is present.
            val progressFromApi =
                if (config.has("getProgressValue")) {
                    sharedConfig.optInt(config.optString("getProgressValue")).toFloat()
                } else if (config.has("getProgressFromPref")) {
                    val progressVal =
                        if (config.optString("getProgressFromPref").getStringFromPref(
                                context
                            ).isEmpty()
                        ) {
                            DEFAULT_INDEX0.toFloat()
                        } else {
                            config.optString("getProgressFromPref").getStringFromPref(context)
                                .toFloat()
                        }
                    if (progressVal.isNull()) {
                        DEFAULT_INDEX0.toFloat()
                    } else {
                        progressVal
                    }
                } else {
                    DEFAULT_INDEX0.toFloat()
                }

            // The result is max minus progress only when progress is below max and max is not 0,
            // and 0 otherwise. For example, max 100 and progress 30 give 70, progress 120 gives 0,
            // and max 0 gives 0.
            val currentProgress =
                maxFromApi.toInt().takeIf { maxValue -> progressFromApi.toInt() < maxValue && maxValue != 0 }
                    ?.let { progress -> progress - progressFromApi.toInt() } ?: 0

            builder.apply {
                // An explicit "progress" in config takes precedence over the computed remainder.
                progress = config.optLong("progress", currentProgress.toFloat().toLong())
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                // The track colour also becomes the track background colour.
                trackColor = Color.parseColor(config.optString("trackColor", "#80D7D7D7"))
                    .also { intCode ->
                        trackBackgroundColor = intCode
                    }
                thumbColor = Color.parseColor(config.optString("thumbColor", "#0057FF"))
                // Order matters here: this colour replaces the thumbColor just set and also sets
                // progressColor and signColor. signColor is then assigned once more in the next
                // step.
                Color.parseColor(config.optString("secondTrackColor", "#0057FF"))
                    .also { intCode ->
                        secondTrackColor = intCode
                        thumbColor = intCode
                        progressColor = intCode
                        signColor = intCode
                    }
                signColor = Color.parseColor(config.optString("signColor", "#FCFCFC"))
                enabled = config.optBoolean("enabled", true)
                build()
            }
        }
        (view as SignSeekBar?)?.isEnabled = config.optBoolean("enabled", true)
        val stateHolder = CardStateHolder.getInstance()
        // Disposing first keeps repeated property passes from stacking subscriptions on the bus.
        busSubscription?.dispose()
        // The completion callback and the subscription callback do nothing.
        busSubscription = stateHolder.bus.subscribe(
            CallbackDispatcher(this),
            CallbackDispatcher(stateHolder),
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        )
        (view as SignSeekBar?)?.setOnProgressChangedListener(SignSeekBarListener(owner = this))
    }

    // Reads the value stored under this key in the encrypted preferences, "0" when it cannot be read
    private fun String.getStringFromPref(context: Context?): String {
        // When the context is null or opening the preference throws, no preference is used and the
        // result is "0".
        val preference = if (context.isNotNull()) {
            try {
                EncryptedPreference.getInstance(context!!, "encrypted_preferences")
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                null
            }
        } else {
            null
        }
        // A stored empty string is returned as it is, which is why the callers check isEmpty.
        return preference?.getString(this, "0") ?: "0"
    }

    /**
     * Any parent is accepted, including null.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }

    companion object {
        /**
         * The fallback number for missing or empty preference values.
         */
        const val DEFAULT_INDEX0 = 0
    }
}
