/*
 * Shows a list of JSON-built cards in a CardRecyclerView. applyProperties sets the layout manager,
 * orientation, span count and animation flags from the config before the base properties. populate
 * fills the cards list either from an activity bundle or by running the configured action, whose
 * results reach TaskCallback on the main thread. bindCards and refreshAdapter each set a new
 * ConfigurableWrapperAdapter over the current cards list, so cards must be added before calling
 * them.
 */
package app.card

import app.log.Timber

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.action.Action
import app.actions.TaskCallback
import app.adapters.ConfigurableWrapperAdapter
import app.adapters.PreferenceStore
import io.reactivex.Observable as ActionObservable
import app.image.setupLayoutManager
import app.list.ListItem
import app.list.ViewItem
import io.reactivex.disposables.CompositeDisposable
import banner.CardRecyclerView
import com.galsavik.poslite.R
import org.json.JSONArray
import org.json.JSONObject

class RecyclerComponent : ContainerElement<ViewGroup> {
    internal constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        view: ViewGroup
    ) : super(config, sharedConfig, view)


    internal constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    /**
     * Read in applyProperties and passed on by refreshAdapter; false until applyProperties runs.
     */
    private var wrapView = false
    /**
     * All built cards in display order; populate and bindCards append here and every adapter wraps
     * this list.
     */
    @JvmField var cards: MutableList<ListItem> = ArrayList()
    /**
     * Holds the action subscription made in populate.
     */
    @JvmField val disposables = CompositeDisposable()
    @SuppressLint("RestrictedApi")
    override fun applyProperties() {
        // Holds the orientation resource integer despite its name: only the exact string
        // "vertical" chooses vertical, anything else or no key gives horizontal.
        var gravity = if ("vertical" == config.optString("orientation")) context.resources.getInteger(R.integer.rv_layout_vertical) else context.resources.getInteger(R.integer.rv_layout_horizontal)
        var layoutType = context.resources.getInteger(R.integer.rv_layout_linear)
        if (config.has("layout")) {
            val layout = config.optString("layout")
            // An unknown layout name is logged and leaves the linear layout.
            layoutType = when (layout) {
                "linear" -> context.resources.getInteger(R.integer.rv_layout_linear)
                "grid" -> context.resources.getInteger(R.integer.rv_layout_grid)
                "staggered" -> context.resources.getInteger(R.integer.rv_layout_staggered)
                else -> {
                    Timber.logVerbose("RecycleView layout not found")
                    layoutType
                }
            }
        }
        wrapView = config.optBoolean("wrapView")
        // Change animations and fixed size are each on only when the key is present and true.
        var isItemAnimatorEnabled = (view as CardRecyclerView?)?.itemAnimator as SimpleItemAnimator?
        isItemAnimatorEnabled?.supportsChangeAnimations = config.has("enabledItemAnimator") && config.optBoolean("enabledItemAnimator");
        (view as CardRecyclerView?)?.setHasFixedSize(config.has("hasFixedSize") && config.optBoolean("hasFixedSize"))
        var gridSpan = if (config.has("spanCount")) config.getInt("spanCount") else context.resources.getInteger(R.integer.rv_default_span_count)
        setupLayoutManager(view as RecyclerView?, layoutType, gravity, gridSpan)
        super.applyProperties()
    }

    override fun populate() {
        val preferenceStore = PreferenceStore(context)
        // With "getValueFromBundle" the cards come from bundle data and no action runs; otherwise
        // the configured action loads them asynchronously.
        if (config.has("getValueFromBundle")) {

            val bundleDataModel = getActivityBundle(parent)[config.optString("getValueFromBundle")].toString()

            // The bundle value is turned into a string and parsed as a JSON object, which throws
            // JSONException if it is not JSON; its "associatedCustomers" array supplies the data
            // items.
            val itemsArray = JSONObject(bundleDataModel).optJSONArray("associatedCustomers")

            val childArray = config.optJSONArray("items")
            if (itemsArray != null && childArray != null) {
                // Every data item is paired with every template, item by item: 3 items and 2
                // templates give 6 cards ordered item0/template0, item0/template1,
                // item1/template0, and so on, with the adapter rebuilt after each card.
                for (index in 0 until itemsArray.length()) {
                    for (i in 0 until childArray.length()) {
                        cards?.add(getCard(childArray, itemsArray, i, index).let { ViewItem(it, it.render(context, false)) })
                        refreshAdapter()
                    }
                }
            }
        } else {
            // Built with this component as parent, executed on the io scheduler and observed on
            // the main thread, each emission going to TaskCallback.
            val subscribe = Action.Factory.createWithParent(this, config, sharedConfig)?.execute()
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribe(
                    TaskCallback(this, preferenceStore),
                    io.reactivex.internal.functions.Functions.ON_ERROR_MISSING,
                    io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                    io.reactivex.internal.functions.Functions.emptyConsumer()
                )
            disposables.add(subscribe!!)
        }
    }

    /**
     * A null object gives an empty JSONObject, one without "apiContent" gives null, otherwise the
     * value under that key, or null if it is not an object.
     */
    fun extractApiContent(obj: JSONObject?): JSONObject? {
        return if (obj != null) {
            if (obj.has("apiContent")) {
                obj.optJSONObject("apiContent")
            } else {
                null
            }
        } else {
            JSONObject()
        }
    }

    /**
     * Pairs template i with data item i; optJSONObject gives null for a missing index rather than
     * throwing.
     */
    fun getCard(childArray: JSONArray, itemsArray: JSONArray, index: Int): BaseComponent<*> {
        val childBaseView = childArray.optJSONObject(index)
        val childObjView = itemsArray.optJSONObject(index)
        return createChildWithExtra(childBaseView, childObjView)
    }

    /** Template [template] of childArray built with data item [index] of itemsArray as its extra config. */
    fun getCard(childArray: JSONArray, itemsArray: JSONArray, template: Int, index: Int): BaseComponent<*> =
        createChildWithExtra(childArray.optJSONObject(template), itemsArray.optJSONObject(index))

    /**
     * A null itemsArray leaves cards untouched; isNeedStatic true clears cards first, otherwise
     * new cards follow the existing ones.
     */
    fun bindCards(childArray: JSONArray, itemsArray: JSONArray?, isNeedStatic: Boolean) {
        itemsArray ?: return
        try {
            if (isNeedStatic) {
                cards?.clear()
            }
            // For each item the card is added, a fresh adapter over the whole list is set and
            // refreshed, and an action is created and executed with that item as its shared
            // config.
            if (itemsArray.length() != 0) {
                for (i in 0 until itemsArray.length()) {
                    cards?.add(getCard(childArray, itemsArray, i).let { ViewItem(it, it.render(context, false)) })
                    setupLayoutListener()
                    val adapter = ConfigurableWrapperAdapter(
                        context,
                        ActionObservable.just<List<ListItem>>(cards),
                        null,
                        if (config.has("isParentAdapter")) config.optBoolean("isParentAdapter") else false,
                        false
                    )
                    (view as CardRecyclerView?)?.adapter = adapter
                    if ((view as CardRecyclerView?)?.adapter != null) (view as CardRecyclerView?)?.adapter?.notifyDataSetChanged()
                    Action.Factory.createWithParent(this, config, itemsArray.optJSONObject(i))?.execute()
                }

            } else {
                // With no items an adapter is still set, so a cleared list shows as empty.
                val adapter = ConfigurableWrapperAdapter(
                    context,
                    ActionObservable.just<List<ListItem>>(cards),
                    null,
                    if (config.has("isParentAdapter")) config.optBoolean("isParentAdapter") else false,
                    false
                )
                (view as CardRecyclerView?)?.adapter = adapter
                if ((view as CardRecyclerView?)?.adapter != null) (view as CardRecyclerView?)?.adapter?.notifyDataSetChanged()
            }
        }catch (e: Exception){
            // Any exception ends the loop and is only printed; cards already added stay in the
            // list.
            e.printStackTrace()
        }
    }

    /**
     * Unlike bindCards, isParentAdapter defaults to true here and wrapView is passed instead of
     * false.
     */
    fun refreshAdapter() {
        val adapter = ConfigurableWrapperAdapter(
            context,
            ActionObservable.just<List<ListItem>>(cards),
            null,
            if (config.has("isParentAdapter")) config.optBoolean("isParentAdapter") else true,
            wrapView
        )
        (view as CardRecyclerView?)?.adapter = adapter
        (view as CardRecyclerView?)?.adapter?.notifyDataSetChanged()
    }


    override fun buildView(context: Context): View {
        return CardRecyclerView(context,this)
    }

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }


    companion object {
        const val DEFAULT_TYPE = 0

    }
}
