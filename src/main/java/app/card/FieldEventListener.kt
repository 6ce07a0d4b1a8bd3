/*
 * Updates one TextInputField when events arrive on the buses it subscribes to. The mode, fixed at
 * construction, picks which event type this instance handles, and every other event is ignored.
 * Handlers read the owner's config and preferences and find sibling elements by id through
 * owner.findById to read or write their TextView text. Mode 0 refreshes the text for the chosen
 * language, mode 2 sums other fields, mode 3 fills the text from a scan event, and every other
 * mode computes a weighted sum of two fields.
 */
package app.card

import app.log.Timber

import android.widget.TextView
import app.bus.AdditionBus
import app.bus.CalculateBus
import app.bus.ImeiScanEvent
import app.bus.LanguageEvent
import io.reactivex.functions.Consumer
import com.google.android.material.textfield.TextInputLayout

// One listener type serves every bus subscription of a TextInputField; mode selects the handled event.
class FieldEventListener(
    val owner: TextInputField,
    val mode: Int,
) : Consumer<Any> {
    /**
     * Runs once for each bus emission. An event of the wrong type for this mode leaves every view
     * unchanged.
     */
    override fun accept(o: Any) {
        when (mode) {
            0 -> {
                if (o is LanguageEvent) {
                    val language = owner.prefs.getString("language")
                    // An empty language preference counts as English. Any other value selects the
                    // "text-hi" entry.
                    if (language.equals("en") || language == "") {
                        (owner.view as TextInputLayout?)?.editText?.setText(owner.config.optString("text"))
                    } else {
                        (owner.view as TextInputLayout?)?.editText?.setText(owner.config.optString("text-hi"))
                    }
                }
            }
            2 -> {
                if (o is AdditionBus) {
                    // The sum is written to the element found by busId, which need not be the
                    // owner.
                    val receiver = owner.findById(o.busId)
                    var sum = 0
                    val ids = o.ids
                    if (ids != null) {
                        // Each entry in ids names a source field, and a missing or non-numeric
                        // source adds 0. For example, sources with text "3", "" and "x" give a sum
                        // of 3.
                        for (i in 0 until ids.length()) {
                            val sourceId: Int = ids.get(i) as Int
                            val source = owner.findById(sourceId)
                            sum += (source?.view as? TextView)?.text?.toString()?.toIntOrNull() ?: 0
                        }
                    }
                    (receiver?.view as TextView).text = sum.toString()
                }
            }
            3 -> {
                if (o is ImeiScanEvent) {
                    // Only the field whose view id matches the event reacts. A configured
                    // "default" replaces the text; otherwise the preference stored under prefKey
                    // becomes the text.
                    if (owner.view?.id == o.viewId && owner.config.has("default")) {
                        (owner.view as TextInputLayout?)?.editText?.setText(owner.config.optString("default"))
                        Timber.logDebug("*****SETTEXTRXBUS*****" + owner.config.optString("default"))
                    } else if (owner.view?.id == o.viewId) {
                        (owner.view as TextInputLayout?)?.editText?.setText(owner.prefs.getString(o.prefKey))
                        Timber.logDebug("*****SETTEXTRXBUS*****" + owner.config.optString("default"))
                    }
                }
            }
            else -> {
                // Modes 1 and 4: target = from1 * multiplier1 + from2 * multiplier2
                if (o is CalculateBus && owner.view?.id == o.calcId) {
                    // calcId already equals the owner's view id here, so the owner writes the
                    // result into its own view.
                    val target = owner.findById(o.calcId)
                    val s1 = owner.findById(o.from1)
                    val s2 = owner.findById(o.from2)
                    // For example, with from1 showing "4", multiplier1 2, from2 showing "3" and
                    // multiplier2 5, the target shows 4*2 + 3*5 = 23.
                    if (s1 != null && s2 != null && target != null &&
                        s1.view is TextView && s2.view is TextView && target.view is TextView
                    ) {
                        // If either source is not an integer, the handler returns and the target
                        // keeps its old text.
                        val valFrom1 = (s1.view as TextView).text.toString().toIntOrNull() ?: return
                        val multiplier1 = o.multiplier1
                        val valFrom2 =
                            ((s2.view as TextView).text.toString().toIntOrNull() ?: return) * o.multiplier2
                        (target.view as TextView).text = (valFrom1 * multiplier1 + valFrom2).toString()
                    }
                }
            }
        }
    }
}
