package app.action

import android.widget.EditText
import com.galsavik.poslite.CardFragment
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.cardgen.material.FrameLayoutCard
import common.ActivityCardDataAdapter
import common.CardDataAdapter
import common.ListItemAdapter
import common.TabAdapter
import app.log.Timber
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.ActivityUtils
import web.WebViewController
import web.WebViewTask
import java.util.concurrent.atomic.AtomicReference

// Shared callback for several call sites; kind selects the behaviour, target is what it acts on
class TargetedCallback private constructor(val kind: Int, val target: Any) :
  io.reactivex.functions.Consumer<Any?>, io.reactivex.ObservableOnSubscribe<Any?>, io.reactivex.SingleOnSubscribe, io.reactivex.functions.Function<Any?, Any?>, bg.s_2.b_2 {

  /**
   * Each constructor fixes the kind that a() switches on, and the matching cast of target.
   */
  constructor(target: EditText) : this(2, target)

  constructor(target: bg.s_2) : this(11, target)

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
  override fun a(obj: Any?) {
    // Any kind without its own branch, including 10, falls into the else branch and casts target
    // to ListItemAdapter.
    when (this.kind) {
      0 -> {
        val jsonObject = target as FragmentAction
        val json = obj as JSONObject?
        jsonObject.containerId = jsonObject.config.optInt("containerId")
        
        val fragmentManager = ActivityUtils.getActivity(jsonObject.context).supportFragmentManager
        // A null payload adds no fragment, but containerId has already been updated.
        if (json != null) {
          val fragment = CardFragment.newInstance(json, true, json.optString("TAG"))
          Timber.logVerbose("Fragment add with ID")
          androidx.fragment.app.a_2(fragmentManager).apply {
            b = R.anim.slide_up
            c_4 = R.anim.slide_down
            d = R.anim.slide_up
            e = R.anim.slide_down
            // The config TAG names the fragment and its back-stack entry, so popping by that tag
            // removes this fragment.
            i(R.id.container, fragment, jsonObject.config.optString("TAG"), 1)
            d(jsonObject.config.optString("TAG"))
            e()
          }
        }
      }
      1 -> {
        val jsonObject = target as Action

        // A missing actions array means no actions run.
        val jSONArray = jsonObject.config.optJSONArray("actions") ?: JSONArray()
        val length = jSONArray.length()
        for (i in 0 until length) {
          val jSONObject = jSONArray.getJSONObject(i)

          // Each child action starts on its own. Its errors go to ActionErrorObserver and do not
          // stop the loop.
          Action.create(jsonObject.card, jSONObject)?.let { action ->
            action.start()?.let { result ->
              result.d(ActionErrorObserver(jsonObject))
            }
          }
        }

      }
      3 -> {
        val jsonObject = target as FrameLayoutCard
        val it2 = obj as JSONObject
        val fragment2 = CardFragment.newInstance(it2, true, it2.optString("TAG"))
        val context = jsonObject.getContext() as EventActivity
        androidx.fragment.app.a_2(context.supportFragmentManager).apply {
          // Replace removes whatever fragment currently fills the container.
          k(jsonObject.config.optInt("containerId"), fragment2)
          f()
        }
      }
      5 -> {
        val jsonObject = target as WebViewController
        val it3 = obj as String?
        jsonObject.webView.post(WebViewTask(jsonObject, it3, 1))
      }
      6 -> {
        val activityCardDataAdapter = target as ActivityCardDataAdapter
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
        val listItemAdapter = target as ListItemAdapter
        listItemAdapter.items = obj as List<Nothing>?
        listItemAdapter.notifyDataSetChanged()
      }
    }
  }

  /**
   * The argument is ignored. The same target is returned on every call.
   */
  override fun apply(obj: Any?): Any? {
    val observable = target as io.reactivex.Observable<*>
    return observable
  }

  override fun e(m: io.reactivex.SingleEmitter) {
    val emitterTarget = target as fb.e_2
    emitterTarget.c(m)
  }

  override fun f(g: io.reactivex.ObservableEmitter<Any?>) {
    val editText = this.target as EditText
    val watcher = TextChangeWatcher(g)
    // The watcher is attached before the emitter is linked, so the cancellable must remove it if
    // the emitter is already disposed.
    editText.addTextChangedListener(watcher)
    val cancellable = WatcherCancellable(editText, watcher)
    val reference: AtomicReference<io.reactivex.disposables.Disposable?> = g as ne.b_2.a_2<*>

    // Attaches the cancellable to the emitter, disposing it at once if the emitter is already disposed
    val disposable = ie.a_2(cancellable)
    var current: io.reactivex.disposables.Disposable?
    do {
      // The loop retries when another thread changes the reference between get and compareAndSet.
      current = reference.get()
      if (current === ie.c_2.DISPOSED) {
        disposable.d()
        return
      }
    } while (!reference.compareAndSet(current, disposable))
    // The previously held resource is disposed only after the swap succeeds.
    current?.d()
  }
}
