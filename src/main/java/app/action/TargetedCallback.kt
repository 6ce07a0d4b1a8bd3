/*
 * Packs many callback roles into one object. The constructor that is chosen fixes kind from the
 * type of target, and each interface method then casts target to the type it expects. accept
 * dispatches on kind to add or replace fragments, run nested actions, post to a WebView or swap
 * adapter data. apply, create and both subscribe methods ignore kind. Calling a method on an
 * instance built for a different target type fails with ClassCastException.
 */
package app.action

import android.widget.EditText
import com.galsavik.poslite.EventFragment as CardFragment
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.cardgen.material.FrameLayoutCard
import app.adapters.EventPagerAdapter as ActivityCardDataAdapter
import app.adapters.WrapperAdapter as CardDataAdapter
import app.adapters.ConfigurableWrapperAdapter as ListItemAdapter
import app.adapters.PagerFragmentAdapter as TabAdapter
import app.log.Timber
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.action2.ViewActions
import web.WebViewController
import web.WebViewTask

// Shared callback for several call sites; kind selects the behaviour, target is what it acts on
class TargetedCallback private constructor(val kind: Int, val target: Any) :
  io.reactivex.functions.Consumer<Any?>, io.reactivex.ObservableOnSubscribe<Any?>, io.reactivex.SingleOnSubscribe<Any?>, io.reactivex.functions.Function<Any?, Any?>, okhttp3.EventListener.Factory {

  constructor(target: EditText) : this(2, target)

  constructor(target: okhttp3.EventListener) : this(11, target)

  constructor(target: FrameLayoutCard) : this(3, target)

  constructor(target: io.reactivex.Observable<*>) : this(8, target)

  constructor(target: WebViewController) : this(5, target)

  constructor(target: Action) : this(1, target)

  constructor(target: FragmentAction) : this(0, target)

  constructor(target: ListItemAdapter) : this(10, target)

  constructor(target: ActivityCardDataAdapter) : this(6, target)

  constructor(target: CardDataAdapter) : this(7, target)

  constructor(target: TabAdapter) : this(9, target)

  @Throws(JSONException::class)
  override fun accept(obj: Any?) {
    when (this.kind) {
      0 -> {
        val jsonObject = target as FragmentAction
        val json = obj as JSONObject?
        jsonObject.containerId = jsonObject.config.optInt("containerId")
        
        val fragmentManager = ViewActions.findActivity(jsonObject.context).supportFragmentManager
        if (json != null) {
          val fragment = CardFragment.newInstanceFromJson(json, true, json.optString("TAG"))
          Timber.logVerbose("Fragment add with ID")
          fragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down)
            // optInt gives 0 for a missing containerId, which selects R.id.container. The
            // fragment's own tag comes from json, while the transaction and back-stack name use
            // the action config's TAG.
            add(if (jsonObject.containerId != 0) jsonObject.containerId else R.id.container, fragment, jsonObject.config.optString("TAG"))
            addToBackStack(jsonObject.config.optString("TAG"))
            // commit is asynchronous and throws IllegalStateException if the activity has already
            // saved its state.
            commit()
          }
        }
      }
      1 -> {
        val jsonObject = target as Action

        // A missing actions array acts as empty, so nothing runs. A non-object entry throws
        // JSONException from getJSONObject and stops the entries after it.
        val jSONArray = jsonObject.config.optJSONArray("actions") ?: JSONArray()
        val length = jSONArray.length()
        for (i in 0 until length) {
          val jSONObject = jSONArray.getJSONObject(i)

          // Entries for which the factory returns null are skipped.
          Action.Factory.create(jsonObject.card, jSONObject)?.let { action ->
            action.execute().let { result ->
              result.subscribe(ActionErrorObserver(jsonObject))
            }
          }
        }

      }
      3 -> {
        val jsonObject = target as FrameLayoutCard
        val it2 = obj as JSONObject
        val fragment2 = CardFragment.newInstanceFromJson(it2, true, it2.optString("TAG"))
        val context = jsonObject.getContext() as EventActivity
        context.supportFragmentManager.beginTransaction().apply {
          // No back-stack entry is added, so Back does not undo this replace. A null obj fails the
          // cast above.
          replace(jsonObject.config.optInt("containerId"), fragment2)
          commit()
        }
      }
      5 -> {
        val jsonObject = target as WebViewController
        // The string may be null. It is handed to a WebViewTask posted to the WebView's queue, so
        // it runs later on the UI thread.
        val it3 = obj as String?
        jsonObject.webView.post(WebViewTask(jsonObject, it3, 1))
      }
      6 -> {
        val activityCardDataAdapter = target as ActivityCardDataAdapter
        // The unchecked cast accepts null, and notifyDataSetChanged then redraws every item.
        activityCardDataAdapter.items = obj as List<Nothing>?
        activityCardDataAdapter.notifyDataSetChanged()
      }
      7 -> {
        val cardDataAdapter = target as CardDataAdapter
        cardDataAdapter.items = obj as List<Nothing>?
        cardDataAdapter.notifyDataSetChanged()
      }
      9 -> {
        val tabAdapter = target as TabAdapter
        tabAdapter.tabTitles = obj as List<Nothing>?
        tabAdapter.notifyDataSetChanged()
      }
      else -> {
        // Kind 10 targets pass this cast; kinds 2, 8 and 11 also fall through to here and throw
        // ClassCastException.
        val listItemAdapter = target as ListItemAdapter
        listItemAdapter.items = obj as List<Nothing>?
        listItemAdapter.notifyDataSetChanged()
      }
    }
  }

  override fun apply(obj: Any): Any? {
    // obj is ignored, so every input maps to the same target Observable.
    val observable = target as io.reactivex.Observable<*>
    return observable
  }

  /**
   * Every call gets the same listener instance, so any state it keeps is shared across calls.
   */
  override fun create(call: okhttp3.Call): okhttp3.EventListener = target as okhttp3.EventListener

  override fun subscribe(m: io.reactivex.SingleEmitter<Any?>) {
    val emitterTarget = target as fb.e_2
    emitterTarget.c(m)
  }

  override fun subscribe(g: io.reactivex.ObservableEmitter<Any?>) {
    val editText = this.target as EditText
    @Suppress("UNCHECKED_CAST")
    val watcher = TextChangeWatcher(g as io.reactivex.Emitter<String>)
    // Each subscription adds its own watcher, and the cancellable set below is built for that same
    // watcher.
    editText.addTextChangedListener(watcher)
    val cancellable = WatcherRemover(editText, watcher)
    // Attaches the cancellable to the emitter, run at once if the emitter is already disposed
    g.setCancellable(cancellable)
  }
}
