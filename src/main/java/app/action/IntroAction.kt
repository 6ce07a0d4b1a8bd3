/*
 * When isIntroEnabled is true, parses the config's sequence array into IntroItem objects with Gson
 * and builds a sequence with one item per target card. startSequence stores a fresh sequence in
 * the field, fills it from the list in order, and starts it only if at least one item was added.
 * Failures while parsing or building are logged, and run2 still emits true. Only a missing or
 * empty sequence array yields false.
 */
package app.action

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import app.card.BaseComponent as Card
import com.google.gson.GsonBuilder
import com.galsavik.poslite.activities.BaseActivity
import model.IntroItem
import org.json.JSONException
import org.json.JSONObject
import java.util.Objects

class IntroAction(card: Card<*>, config: JSONObject, extras: JSONObject?) : 
    Action(card, config) {

    /**
     * Replaced on every startSequence call, so it holds the most recently built sequence.
     */
    var sequence: yg.f_2? = null

    override fun run2(): io.reactivex.Observable<Boolean> {
        if (config.has("isIntroEnabled") && config.optBoolean("isIntroEnabled")) {
            try {
                val jsonArray = config.optJSONArray("sequence")
                
                if (jsonArray == null || jsonArray.length() == 0) {
                    return io.reactivex.Observable.just(false)
                }
                
                val gson = GsonBuilder().create()
                val sequenceList: List<IntroItem>? = gson.fromJson(jsonArray.toString(), SequenceTypeToken().type)
                
                if (sequenceList != null && sequenceList.isNotEmpty()) {
                    startSequence(sequenceList)
                }
            } catch (e: Exception) {
                if (!TextUtils.isEmpty("k2") && !TextUtils.isEmpty(e.message)) {
                    Log.e("k2", e.message, e)
                }
            }
        }
        return io.reactivex.Observable.just(true)
    }

    @Throws(JSONException::class)
    fun startSequence(list: List<IntroItem>) {
        if (list.isEmpty()) return
        val sequenceConfig = yg.j_2()
        // The card's context must be an Activity; otherwise the ClassCastException propagates to
        // run2's catch.
        val activity = card.getContext() as Activity
        sequence = yg.f_2(activity).apply {
            c = sequenceConfig
        }
        
        for (introData in list) {
            // A null element, which Gson yields for a JSON null in the array, throws
            // NullPointerException and aborts the remaining items.
            Objects.requireNonNull(introData)
            // Each item targets the card its id names. An item is skipped, not failed, when that
            // card is absent.
            val cell = findCard(introData.id) ?: continue
            val showcaseSequence = sequence!!
            // A cell whose context is a ContextThemeWrapper uses the action's own context instead;
            // either way the result must be a BaseActivity.
            val baseActivity = (if (cell.getContext() is ContextThemeWrapper) {
                context
            } else {
                cell.getContext()
            }) as BaseActivity
            
            val sequenceItem = yg.g_2(baseActivity)
            val targetView = cell.view
            sequenceItem.setTarget(ah.b_2(targetView))
            
            if (!TextUtils.isEmpty(introData.title)) {
                yg.g_2.j(sequenceItem, introData.title)
            }
            
            if (!TextUtils.isEmpty(introData.content)) {
                yg.g_2.k(sequenceItem, introData.content)
            }
            
            if (!TextUtils.isEmpty(introData.toolTip)) {
                sequenceItem.d0 = true
                sequenceItem.e0 = yg.i_2(sequenceItem.context, introData.toolTip)
            }
            
            // Color.parseColor throws for an unrecognised or absent color string. That aborts the
            // build before the start call, so no item of the sequence is shown.
            yg.g_2.c(sequenceItem, Color.parseColor(introData.maskColor))
            yg.g_2.d(sequenceItem, Color.parseColor(introData.titleTextColor))
            yg.g_2.e(sequenceItem, Color.parseColor(introData.contentTextColor))
            yg.g_2.b(sequenceItem, Color.parseColor(introData.dismissTextColor))
            yg.g_2.g(sequenceItem, 0)
            yg.g_2.a(sequenceItem, false)
            yg.g_2.f(sequenceItem, 0)
            yg.g_2.a(sequenceItem, config.optBoolean("setDismiss"))
            yg.g_2.l(sequenceItem, null)
            yg.g_2.h(sequenceItem, true)
            
            if (sequenceItem.z == null) {
                sequenceItem.setShape(zg.a_2(sequenceItem.y, 0))
            }
            
            if (sequenceItem.S == null) {
                val animationFactory = if (!sequenceItem.U) yg.a_2() else yg.b_2()
                sequenceItem.setAnimationFactory(animationFactory)
            }
            sequenceItem.z.e(sequenceItem.E)
            
            showcaseSequence.c?.let {
                sequenceItem.setConfig(it)
            }
            
            showcaseSequence.a.add(sequenceItem)
        }
        
        // Every item can be skipped for a missing card, so a non-empty list may still leave
        // nothing to start.
        sequence?.takeIf { it.a.size > 0 }?.a()
    }

    /**
     * Subclassing TypeToken keeps the List<IntroItem> element type past erasure, so Gson can build
     * IntroItem elements.
     */
    class SequenceTypeToken : com.google.gson.reflect.TypeToken<List<IntroItem>>()
}
