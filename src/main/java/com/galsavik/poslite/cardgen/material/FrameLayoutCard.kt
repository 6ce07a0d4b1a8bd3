/*
 * Builds a FrameLayout card that can set its clipping flags from the config and render children
 * from two sources. When "containerId" is present, it subscribes to the hosting EventActivity's
 * card view model for the card set keyed by the config's "id", and renders each emission as a
 * child. After that, every object in "items" is rendered as a child in array order. Subscriptions
 * are collected in a CompositeDisposable that is local to populate.
 */
package com.galsavik.poslite.cardgen.material

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.card.BaseComponent
import app.card.ContainerElement
import com.galsavik.poslite.EventActivity
import org.json.JSONObject
import app.actions.MultiKindTaskHandler
import app.card2.CardsViewModel

class FrameLayoutCard : ContainerElement<ViewGroup> {

    /**
     * Log tag used when the remote card lookup fails.
     */
    val tag = FrameLayoutCard::class.java.simpleName
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(
        config,
        sharedConfig,
        parent
    )

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ViewGroup?) : super(
        config,
        sharedConfig,
        parent
    )

    /**
     * Each clipping flag changes only when its key exists, so the FrameLayout defaults stay in
     * place otherwise.
     */
    override fun applyProperties() {
        super.applyProperties()
        if (config.has("clipToPadding")) {
            (view as FrameLayout?)?.clipToPadding = config.optBoolean("clipToPadding")
        }
        if (config.has("clipChildren")) {
            (view as FrameLayout?)?.clipChildren = config.optBoolean("clipChildren")
        }
    }

    override fun populate() {

        // The trigger is "containerId", but the lookup uses "id", which optInt turns into 0 when
        // absent.
        if (config.has("containerId")) {
            val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
            // This view model is created locally and asked for the same id. The child rendering
            // below is driven only by the activity's cardViewModel subscription.
            val cardsViewModel = CardsViewModel(context, compositeDisposable)
            cardsViewModel.getCards(config.optInt("id"))
            // A context that is not an EventActivity, or a null cardViewModel, throws here. The
            // exception is logged, and the "items" children below still render.
            try {
                val disposable = (context as EventActivity).cardViewModel
                    ?.getCardsWithLocalFallback(config.optInt("id"), false)!!
                    .subscribe(
                        { cardsData ->
                            val configCards = cardsData
                            // Every emitted card set becomes a new child, so repeated emissions
                            // add repeated children.
                            createChildWithExtra(configCards!!, sharedConfig).render(
                                context,
                                true
                            )
                        }, MultiKindTaskHandler.TASK_TWENTY_SEVEN
                    )
                compositeDisposable.add(disposable)
            } catch (e: Exception) {
                Log.d(tag, "FrameLayoutCard: ${e.message}")

            }

        }

        // This runs whether or not the remote branch ran, so both kinds of children can coexist.
        if (config.has("items") == false) return

        val items = config.optJSONArray("items")
        // The filter drops non-object entries, so the later non-null assertion only sees created
        // children.
        items?.run {
            (0 until length())
                .filter { items.optJSONObject(it) != null }
                .forEach { index ->
                    var item = items.optJSONObject(index)
                    var child: BaseComponent<*>? = createChildWithExtra(item, sharedConfig)
                    child!!.render(context, true)
                }
        }
    }

    public override fun buildView(context: Context): View {
        var fraLay = FrameLayout(context)
        return fraLay
    }

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    companion object {
        val DEFAULT_ID = 0
    }


}
