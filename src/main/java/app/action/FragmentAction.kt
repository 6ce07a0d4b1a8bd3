/*
 * Runs a config-driven fragment action in this order: it can pop the activity back stack, post an
 * ActivityResultEvent on the theme bus that carries the card's activity bundle, and then either
 * subscribe to cards for a config "id" or replace a container with an EventFragment. When "id" is
 * present, run2 returns true before it reaches the fragment transaction. A missing "containerId"
 * or "TAG" returns false. The fragment manager comes from the EventActivity found through the
 * context, and the companion's recursive search can narrow it to a nested fragment's child
 * manager. Exceptions inside the transaction block are logged and reported as false.
 */
package app.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import app.action2.ViewActions
import app.actions.SwitchDispatcher
import app.bus.ActivityResultEvent
import app.card.BaseComponent
import app.card2.CardsViewModel
import app.model.ThemeBusHolder
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.EventFragment
import org.json.JSONObject

class FragmentAction(
    card: BaseComponent<*>,
    config: JSONObject,
    extras: JSONObject?
) : Action(card, config, extras) {
    /**
     * Read from config "containerId" inside the try block. It stays 0 until then, and a value of 0
     * makes the transaction step throw.
     */
    @JvmField
    var containerId: Int = 0

    /**
     * Emits a single Boolean. It is true when the cards subscription starts or the fragment
     * transaction is committed. It is false when TAG or containerId is missing, when no fragment
     * manager is found, or when the try block throws. The dismiss and requestCode steps run first
     * but never decide the result.
     */
    public override fun run2(): io.reactivex.Observable<Boolean> {
        // optBoolean also accepts the string "true". popBackStack only schedules the pop of the
        // top entry, so the pop has not happened yet when the later steps run.
        if (config.has("dismiss") && config.optBoolean("dismiss")) {
            if (context is androidx.appcompat.view.ContextThemeWrapper) {
                val baseContext: Context = (context as androidx.appcompat.view.ContextThemeWrapper).baseContext
                // This reassigns the action's context field, not a local variable, so every later
                // step in run2 also sees the unwrapped context.
                context = baseContext
            }
            val findActivity: EventActivity = ViewActions.findActivity(context)
            val supportFragmentManager2: FragmentManager = findActivity.getSupportFragmentManager()
            supportFragmentManager2.popBackStack()
        }
        // This runs only when the context itself is an EventActivity, so a context that is still
        // wrapped skips the result event.
        if ((context is EventActivity) && this.config.has("requestCode")) {
            val intent = Intent()
            run {
                val t: BaseComponent<*> = card
                intent.putExtras(t.getActivityBundle(t))
            }
            // The bundle's "ActivityId" is used only when "getActivityIdFromBundle" is true and
            // the intent got extras. A missing key becomes the string "null", and toInt then
            // throws NumberFormatException here, outside the try. In every other case the config
            // "activityId" is used, which defaults to 0.
            val parseInt: Int = if (this.config.has("getActivityIdFromBundle") && this.config.optBoolean(
                    "getActivityIdFromBundle"
                ) && intent.getExtras() != null
            ) {
                val extras: Bundle = intent.getExtras()!!
                extras["ActivityId"].toString().toInt()
            } else {
                this.config.optInt("activityId")
            }
            // Listeners on the shared bus receive the activity id, the config "requestCode" (0 if
            // non-numeric), the result code -1 and the intent.
            ThemeBusHolder.getInstance().bus.onNext(
                ActivityResultEvent(
                    parseInt,
                    this.config.optInt("requestCode"),
                    -1,
                    intent
                )
            )
        }
        if (this.config.has("id")) {
            val disposables = io.reactivex.disposables.CompositeDisposable()
            CardsViewModel(context, disposables).getCards(this.config.optInt("id"))
            // Unwrap theme wrappers to reach the hosting activity
            var activityContext: Context = context
            // The androidx and platform theme wrappers are unrelated classes, so each is checked
            // on its own. Only one level of wrapping is removed.
            if (activityContext !is EventActivity) {
                if (activityContext is androidx.appcompat.view.ContextThemeWrapper) {
                    activityContext = activityContext.baseContext
                } else if (activityContext is ContextThemeWrapper) {
                    activityContext = activityContext.baseContext
                }
            }
            context = activityContext
            // If cardViewModel is null, cards is null too, and the !! below throws outside the
            // try.
            val cardsViewModel: CardsViewModel? = ViewActions.findActivity(activityContext).cardViewModel
            val cards = cardsViewModel?.getCards(this.config.optInt("id"))
            // TargetedCallback(this) receives the loaded card JSON and
            // SwitchDispatcher.INSTANCE_27 receives errors. Both casts are unchecked.
            @Suppress("UNCHECKED_CAST")
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<JSONObject>(
                TargetedCallback(this) as io.reactivex.functions.Consumer<JSONObject>,
                SwitchDispatcher.INSTANCE_27 as io.reactivex.functions.Consumer<Throwable>)
            cards!!.subscribe(observer)
            // The local CompositeDisposable holds the subscription. True is returned without
            // waiting for any cards.
            disposables.add(observer)
            return io.reactivex.Observable.just(true)
        }
        // Both keys are required. Lacking either one yields false without touching any fragment
        // manager.
        if ((!this.config.has("containerId")) || (!this.config.has("TAG"))) {
            return io.reactivex.Observable.just(false)
        }
        try {
            this.containerId = this.config.optInt("containerId")
            // Inside an appcompat wrapper, the base context is cast straight to EventActivity. Any
            // other base type throws ClassCastException, which the catch below turns into a false
            // result.
            var supportFragmentManager2: FragmentManager? = if (context is androidx.appcompat.view.ContextThemeWrapper) {
                val baseContext = (context as androidx.appcompat.view.ContextThemeWrapper).baseContext
                val findActivity: EventActivity = baseContext as EventActivity
                findActivity.getSupportFragmentManager()
            } else {
                // Outside an appcompat wrapper, ViewActions.findActivity resolves the
                // EventActivity.
                val findActivity: EventActivity = ViewActions.findActivity(context)
                findActivity.getSupportFragmentManager()
            }
            // With "parentFragmentTag", the transaction targets that fragment's child manager
            // instead. When no fragment matches, the search returns null and run2 returns false.
            if (this.config.has("parentFragmentTag")) {
                supportFragmentManager2 = findChildFragmentManagerByTag(
                    this.config.optString("parentFragmentTag"),
                    supportFragmentManager2
                )
            }
            if (supportFragmentManager2 == null) {
                return io.reactivex.Observable.just(false)
            }
            val eventFragment: EventFragment
            if (this.config.has("id")) {
                eventFragment = EventFragment.newInstanceById(
                    this.config.optInt("id"),
                    this.config.has("refreshFragments") && this.config.optBoolean(
                        "refreshFragments"
                    ),
                    this.config.optString("TAG")
                )
            } else {
                val json = this.config.optJSONObject("json")
                // Config "apiResponse" is injected only when the "json" object exists and
                // "passApiResponse" is true.
                if (json != null && this.config.has("passApiResponse") && this.config.optBoolean(
                        "passApiResponse"
                    )
                ) {
                    // The action's extras take precedence over config "apiResponse". If both are
                    // null, put removes the "apiResponse" key from json.
                    var extra: JSONObject? = this.extras
                    if (extra == null) {
                        extra = this.config.optJSONObject("apiResponse")
                    }
                    json.put("apiResponse", extra)
                }
                eventFragment = EventFragment.newInstanceFromJson(
                    json,
                    this.config.has("refreshFragments") && this.config.optBoolean(
                        "refreshFragments"
                    ),
                    this.config.optString("TAG")
                )
            }
            app.log.Timber.Forest.logVerbose("Fragment added without ID")
            val beginTransaction2 = supportFragmentManager2.beginTransaction()
            val tag: String = this.config.optString("TAG")
            // optInt returns 0 for a missing or non-numeric "containerId", so such a value ends
            // here; the catch below returns false.
            if (this.containerId == 0) {
                throw IllegalArgumentException("Must use non-zero containerViewId")
            }
            // Operation 2 replaces whatever is in the container
            beginTransaction2.replace(this.containerId, eventFragment, tag)
            // The TAG becomes the back stack entry name, so a later action with "dismiss" pops
            // this replace.
            if (this.config.has("addToBackStack")) {
                if (this.config.optBoolean("addToBackStack")) {
                    beginTransaction2.addToBackStack(this.config.optString("TAG"))
                }
            }
            // commit only schedules the transaction, so true is returned before the fragment is
            // attached. A commit after the activity's state is saved throws IllegalStateException,
            // which the catch turns into false.
            beginTransaction2.commit()
            return io.reactivex.Observable.just(true)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty("n0") && !TextUtils.isEmpty(e.message)) {
                app.log.Timber.Forest.logVerbose(e.message ?: "")
            }
            return io.reactivex.Observable.just(false)
        }
    }

    companion object {
        @JvmField
        val ZERO: Int = 0

        /**
         * Checks every direct fragment of a manager before recursing into any of them, so a match
         * on one level wins over deeper matches. For example, suppose the manager holds A and B,
         * A's child holds D tagged "y", and B is tagged "y". Then B's child manager is returned.
         * If neither A nor B matches, A's subtree is searched fully before B's. A null manager or
         * no match returns null.
         */
        @JvmStatic
        fun findChildFragmentManagerByTag(
            tag: String?,
            fragmentManager: FragmentManager?
        ): FragmentManager? {
            if (fragmentManager != null) {
                for (fragment in fragmentManager.fragments) {
                    if (fragment.getTag() == tag) {
                        return fragment.childFragmentManager
                    }
                }

                // If no child fragment with matching tag found, recursively search child fragments
                for (childFragment in fragmentManager.fragments) {
                    val result: FragmentManager? =
                        findChildFragmentManagerByTag(tag, childFragment.childFragmentManager)
                    if (result != null) {
                        return result
                    }
                }
            }
            return null
        }

        /**
         * A fragment matches when its arguments hold an Int "fragmentId" equal to id. The search
         * order is the same as in the tag search. Because the default is -1, fragments without
         * "fragmentId" never match, and neither does an id of -1.
         */
        @JvmStatic
        fun findChildFragmentManagerById(id: Int, fragmentManager: FragmentManager?): FragmentManager? {
            if (fragmentManager != null) {
                for (fragment in fragmentManager.fragments) {
                    if (fragment != null && fragment.arguments != null) {
                        val fragmentId: Int =
                            fragment.getArguments()!!.getInt("fragmentId", -1) // -1 when the argument is not present
                        if (fragmentId != -1 && fragmentId == id) {
                            return fragment.childFragmentManager
                        }
                    }
                }
                // If no child fragment with matching ID found, recursively search child fragments
                for (childFragment in fragmentManager.fragments) {
                    val result: FragmentManager? =
                        findChildFragmentManagerById(id, childFragment.childFragmentManager)
                    if (result != null) {
                        return result
                    }
                }
            }
            return null
        }
    }
}
