/*
 * Reacts to values emitted on an RxJava stream by rewriting text in card views. It picks its
 * behaviour from the fixed selector given at construction, not from the event's class. The owner
 * element supplies the view being updated, its JSON config, stored preferences and lookup of other
 * cards by view id. Selector 0 swaps localized text, 1 and any value above 3 compute a weighted
 * sum of two cards, 2 totals a list of cards, and 3 shows a scan default or a stored value. An
 * event whose class does not match the selector's branch is ignored.
 */
package app.card

import app.log.Timber

import android.widget.TextView
import app.bus.AdditionBus
import app.bus.CalculateBus
import app.bus.ImeiScanEvent
import app.bus.LanguageEvent
import io.reactivex.functions.Consumer
import org.json.JSONArray

/**
 * which fixes the branch, so an instance only ever acts on one event class; any other class that
 * arrives is dropped by that branch's type check.
 */
class CardEventHandler(
    private val owner: TextElement,
    private val which: Int
) : Consumer<Any> {

    override fun accept(data: Any) {
        when (which) {
            0 -> { // LanguageEvent
                if (data is LanguageEvent) {
                    // Only "en" and an empty stored value choose the text key; every other
                    // language value reads text-hi instead.
                    val lang = owner.prefs.getString("language")
                    val tview = owner.view as TextView?
                    if (lang == "en" || lang == "") {
                        tview?.text = owner.config.optString("text")
                    } else {
                        tview?.text = owner.config.optString("text-hi")
                    }
                }
            }
            1 -> { // CalculateBus
                if (data is CalculateBus) {
                    val tview = owner.view as TextView?
                    if (tview?.id == data.calcId) {
                        val card1 = owner.findById(data.calcId)
                        val card2 = owner.findById(data.from1)
                        val card3 = owner.findById(data.from2)
                        val t1 = card2?.view as? TextView
                        val t2 = card3?.view as? TextView
                        val t3 = card1?.view as? TextView
                        if (t1 != null && t2 != null && t3 != null) {
                            // Both source texts must be integers; with empty or non-numeric text
                            // nothing is written. Example: "3" times 2 plus "4" times 5 shows "26".
                            // Int overflow wraps silently.
                            val v1 = t1.text.toString().toIntOrNull() ?: return
                            val v2 = data.multiplier1
                            val v3 = t2.text.toString().toIntOrNull() ?: return
                            val v4 = data.multiplier2
                            t3.text = ((v1 * v2 + (v3 * v4))).toString()
                        }
                    }
                }
            }
            2 -> { // AdditionBus
                if (data is AdditionBus) {
                    // Unlike the calculate branch, the owner's own id is not checked, so any
                    // handler on this branch writes the total into the card found by busId.
                    // Example: ids [5, 7] whose texts are "2" and "x" give "2"; a null ids array
                    // gives "0".
                    val card1 = owner.findById(data.busId)
                    var result = 0
                    val ids: JSONArray? = data.ids
                    if (ids != null) {
                        for (j in 0 until ids.length()) {
                            // Entries must be Int; a card that is missing, not a TextView or not
                            // holding an integer adds 0.
                            val id = ids[j] as Int
                            val card = owner.findById(id)
                            val view = card?.view as? TextView
                            result += view?.text?.toString()?.toIntOrNull() ?: 0
                        }
                    }
                    val resultView = card1?.view as TextView
                    resultView.text = result.toString()
                }
            }
            3 -> { // ImeiScanEvent
                if (data is ImeiScanEvent) {
                    val tview = owner.view as TextView?
                    if (tview?.id == data.viewId && owner.config.has("default")) {
                        owner.view?.let { (it as TextView).text = owner.config.optString("default") }
                        Timber.logDebug("""****SetText***${owner.config.optString("default")}""")
                    } else if ((owner.view as TextView?)?.id == data.viewId) {
                        owner.view?.let { (it as TextView).text = owner.prefs.getString(data.prefKey) }
                        Timber.logDebug("""****SetText***${owner.prefs.getString(data.prefKey)}""")
                    }
                }
            }
            else -> {
                // Same handling as CalculateBus
                if (data is CalculateBus) {
                    val tview = owner.view as TextView?
                    if (tview?.id == data.calcId) {
                        val card1 = owner.findById(data.calcId)
                        val card2 = owner.findById(data.from1)
                        val card3 = owner.findById(data.from2)
                        val t1 = card2?.view as? TextView
                        val t2 = card3?.view as? TextView
                        val t3 = card1?.view as? TextView
                        if (t1 != null && t2 != null && t3 != null) {
                            val v1 = t1.text.toString().toIntOrNull() ?: return
                            val v2 = data.multiplier1
                            val v3 = t2.text.toString().toIntOrNull() ?: return
                            val v4 = data.multiplier2
                            t3.text = ((v1 * v2 + (v3 * v4))).toString()
                        }
                    }
                }
            }
        }
    }
}
