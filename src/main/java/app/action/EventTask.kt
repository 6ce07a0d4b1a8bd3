/*
 * Runs one configured event action per call of run2 and picks its work by mode. Mode 0 edits keyed
 * value arrays held in the activity's event queue. Mode 1 walks a list of items and posts each one
 * as an event onto the bus of a matching holder singleton. Any other mode posts a view-array
 * refresh that carries the extras. Every branch answers through an Observable of a single Boolean,
 * which is false only when mode 1 has no item list or a mode 0 step throws.
 */
package app.action

import android.text.TextUtils
import app.action2.ViewActions
import app.bus.AdditionBus
import app.bus.CalculateBus
import app.bus.CloseAlertBus
import app.bus.CloseViewPagerBus
import app.bus.ImeiScanEvent
import app.bus.LanguageEvent
import app.bus.RefreshViewArrayBus
import app.bus.SetSeekBarProgressBus
import app.bus.SetVisibilityBus
import app.bus.VolumeControlBus
import app.card.BaseComponent
import app.model.CardLoadController
import app.model.CardStateHolder
import app.model.ConfigBusHolder
import app.model.DialogStateHolder
import app.model.FormBusHolder
import app.model.MenuStateHolder
import app.model.RefreshBusHolder
import app.model.ShareStateHolder
import app.model.TabBusHolder
import app.model.WidgetBusHolder
import org.json.JSONObject

/**
 * Depending on [mode] it updates the stored value arrays (0), posts pre-defined bus events (1)
 * or requests a refresh of views (any other mode).
 */
class EventTask(
    card: BaseComponent<*>,
    config: JSONObject,
    extras: JSONObject?,
    val mode: Int,
) : Action(card, config, extras) {

    /**
     * Modes 1 and 2 skip setCard, so only mode 0 and modes outside 0..2 go through it before run2
     * is called.
     */
    init {
        if (mode != 1 && mode != 2) {
            setCard(card)
        }
    }

    /**
     * The when is checked top to bottom: any mode outside 0..1 takes the refresh branch and 1
     * takes the bus branch, so only mode 0 reaches the else branch.
     */
    override fun run2(): io.reactivex.Observable<Boolean> {
        return when (mode) {
            !in 0..1 -> {
                // The refresh event is posted only when extras exist and the config has a
                // refreshViewArray key. Its value in the config is never read, and the result is
                // true either way.
                if (extras != null) {
                    if (config.has("refreshViewArray")) {
                        RefreshBusHolder.getInstance()
                            .bus
                            .onNext(RefreshViewArrayBus(extras))
                        // use extras for pass value when provide need
                    }
                }
                io.reactivex.Observable.just(true)
            }
            1 -> {
                // A missing or non-array items value ends the action with false before anything is
                // posted.
                val items = config.optJSONArray("items")
                    ?: return io.reactivex.Observable.just(false)
                for (i in 0 until items.length()) {
                    // Entries that are not JSON objects are skipped without stopping the loop.
                    val item: JSONObject? = items.optJSONObject(i)
                    if (item != null) {
                        // optString gives an empty string for a missing type, so the isEmpty check
                        // skips such items.
                        val type: String? = item.optString("type")
                        if (!TextUtils.isEmpty(type)) {
                            // Events are posted in the order of the items array. A type not listed
                            // here is ignored and does not change the result.
                            when (type) {
                                "closeAlert" -> {
                                    MenuStateHolder.getInstance()
                                        .bus
                                        .onNext(CloseAlertBus())
                                }

                                "languageChange" -> {
                                    WidgetBusHolder.getInstance()
                                        .bus
                                        .onNext(LanguageEvent())
                                }

                                "setVisibilityBus" -> {
                                    // Missing numeric fields fall back to optInt's default of 0,
                                    // so an item with only a type posts SetVisibilityBus(0, 0).
                                    ConfigBusHolder.getInstance()
                                        .bus
                                        .onNext(
                                            SetVisibilityBus(
                                                item.optInt("id"),
                                                item.optInt("visibility")
                                            )
                                        )
                                }

                                "setSeekBarProgressBus" -> {
                                    CardStateHolder.getInstance()
                                        .bus
                                        .onNext(
                                            SetSeekBarProgressBus(
                                                item.optInt("id"),
                                                item.optString("textFromPref")
                                            )
                                        )
                                }
                                "additionBus" -> {
                                    ShareStateHolder.getInstance()
                                        .bus
                                        .onNext(
                                            AdditionBus(
                                                item.optInt("id"),
                                                item.optJSONArray("Ids")
                                            )
                                        )
                                }

                                "calculateBus" -> {
                                    // All five numbers come from the item; for example
                                    // {"type":"calculateBus","id":7,"fromId1":3} posts
                                    // CalculateBus(7, 3, 0, 0, 0).
                                    TabBusHolder.getInstance()
                                        .bus
                                        .onNext(
                                            CalculateBus(
                                                item.optInt("id"),
                                                item.optInt("fromId1"),
                                                item.optInt("fromId2"),
                                                item.optInt("multiplier1"),
                                                item.optInt("multiplier2")
                                            )
                                        )
                                }

                                "playPause" -> {
                                    // Absent play or pause flags read as false, and the card given
                                    // to the constructor travels with the event.
                                    val isPlay = item.optBoolean("play")
                                    val isPause = item.optBoolean("pause")
                                    FormBusHolder.getInstance()
                                        .bus
                                        .onNext(
                                            VolumeControlBus(
                                                card,
                                                isPlay,
                                                isPause
                                            )
                                        )
                                }

                                "closeViewPager" -> {
                                    DialogStateHolder.getInstance()
                                        .bus
                                        .onNext(
                                            CloseViewPagerBus(
                                                item.optInt("closePosition")
                                            )
                                        )
                                }

                                "setTextBus" -> {
                                    // Unlike setSeekBarProgressBus, this branch reads the text
                                    // with an explicit empty-string default.
                                    CardLoadController.getInstance()
                                        .bus
                                        .onNext(
                                            ImeiScanEvent(
                                                item.optInt("id"),
                                                item.optString("textFromPref", "")
                                            )
                                        )

                                }
                            }
                        }
                    }
                }
                // Reaching the end of the items returns true even when no item produced an event.
                io.reactivex.Observable.just(true)
            }
            else -> {
                // Any exception thrown while editing the arrays is caught below and turns the
                // result into false. Edits made before the throw remain.
                try {
                    // Nothing happens unless both operation and map_key exist. Only the add and
                    // remove operations need values.
                    if (config.has("operation") && config.has("map_key")) {
                        if (config.has("values")) {
                            if (config.optString("operation") == "addToArray") {
                                // Each entry contributes its id as a string: values
                                // [{"id":5},{"id":8}] with map_key "sel" adds "5" and then "8"
                                // under "sel".
                                val values = config.optJSONArray("values")
                                if (values != null) {
                                    for (i in 0 until values.length()) {
                                        // An entry that is not a JSON object gives null here, so
                                        // the following optInt call throws, which lands in the
                                        // catch and returns false.
                                        val value = values.optJSONObject(i)
                                        // The activity is looked up again for every value rather
                                        // than once before the loop.
                                        ViewActions.findActivity(
                                            context
                                        ).eventQueue
                                            .addValue(
                                                config.optString("map_key"),
                                                value.optInt("id").toString()
                                            )
                                    }
                                }

                            } else if (config.optString("operation") == "removeFromArray") {
                                val values = config.optJSONArray("values")
                                // Removal mirrors addition and removes the id string of each entry
                                // that asIterable yields under the same map_key.
                                for (value in ViewActions.asIterable<JSONObject>(values)) {
                                    ViewActions.findActivity(
                                        context
                                    ).eventQueue
                                        .removeValue(
                                            config.optString("map_key"),
                                            value.optInt("id").toString()
                                        )
                                }
                            }
                        }
                        // clearArray is checked outside the values block, so it removes the whole
                        // key even when the config has no values array.
                        if (config.optString("operation") == "clearArray" && config.optString("map_key") == config.optString(
                                "map_key"
                            )
                        ) {
                            ViewActions.findActivity(
                                context
                            ).eventQueue
                                .removeKey(config.optString("map_key"))
                        }
                    }
                } catch (err: Exception) {
                    // The throwable is logged at debug level before the failure result is
                    // returned.
                    app.log.Timber.Forest.logDebugThrowable(err)
                    return io.reactivex.Observable.just(false)
                }
                // Unknown operations fall through to true without touching the event queue.
                io.reactivex.Observable.just(true)
            }
        }
    }
}
