/*
 * Hosts an ExpandableListView whose content comes from an action. populate builds that action from
 * the config and shared config, runs it, and delivers results to the card on the main thread
 * through CallbackDispatcher, keeping the subscription in disposables. applyProperties configures
 * the list from config before the base setup runs: an optional transparent child divider,
 * right-edge indicator bounds, and a group-expand listener when the list is collapsible. groups,
 * childrenByGroup and selectedGroup are public fields, and selectedGroup starts at -1.
 */
package app.card

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import app.action.Action
import app.list.ViewItem
import app.model.CallbackDispatcher
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import org.json.JSONObject

class ExpandableListCard : ContainerElement<ViewGroup> {
    companion object {
        const val DEFAULT_INDEX7 = 0
    }

    val disposables: io.reactivex.disposables.CompositeDisposable =
        io.reactivex.disposables.CompositeDisposable()
    @JvmField var groups: MutableList<ViewItem> = ArrayList<ViewItem>()
    @JvmField var childrenByGroup: HashMap<ViewItem, List<ViewItem>> = HashMap<ViewItem, List<ViewItem>>()
    @JvmField var selectedGroup: Int = -1

    constructor(config: JSONObject, sharedConfig: JSONObject?, group: ViewGroup?) : super(config, sharedConfig, group)

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    override fun applyProperties() {
        if (config.has("orientation")) {
            val orientation =  config.optString("orientation").let {
                context.resources.getInteger(
                    if ("vertical" == it) R.integer.rv_layout_vertical else R.integer.rv_layout_horizontal
                )
            }
        }
        if (config.has("layout")) {
            config.optString("layout")?.let {
                when (it) {
                    "grid" -> context.resources.getInteger(R.integer.rv_layout_grid)
                    "staggered" -> context.resources.getInteger(R.integer.rv_layout_staggered)
                    else -> context.resources.getInteger(R.integer.rv_layout_linear)
                }
            } ?: context.resources.getInteger(R.integer.rv_layout_linear)
        }

        // Only an explicit true sets the divider; its drawable is loaded from the transparent
        // color resource.
        if (config.has("childDivider") && config.optBoolean("childDivider")) {
            (view as ExpandableListView?)?.setChildDivider(
                androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.color.transparent, null)
            )
        }

        val displaymetrics = DisplayMetrics()
        (context as EventActivity).windowManager.defaultDisplay.getMetrics(displaymetrics)

        val screenWidth: Int = displaymetrics.widthPixels
        // With "right", the indicator spans from 50dp to 16dp inside the right edge; e.g. density
        // 2 on a 1080px screen gives bounds 980..1048.
        if (config.has("setIndicatorBounds") && config.optString("setIndicatorBounds") == "right") {
            (view as ExpandableListView?)?.setIndicatorBounds(screenWidth - dpToPx(50f), screenWidth - dpToPx(16f))
        }

        // Only an explicit true attaches a GroupExpandListener bound to this card.
        if (config.has("collapsible") && config.optBoolean("collapsible") ) {
            (view as ExpandableListView?)?.setOnGroupExpandListener(GroupExpandListener(this@ExpandableListCard))
        }

        super.applyProperties()
    }

    override fun populate() {
        // Requires the factory to yield an action with a non-null stream, or the !! throws.
        // ON_ERROR_MISSING passes errors to RxJavaPlugins as OnErrorNotImplementedException.
        disposables.add(
            Action.Factory.createWithParent(this, config, sharedConfig)?.execute()
                ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())!!
                .subscribe(
                    CallbackDispatcher(this),
                    io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        )
    }

    /**
     * Returns null when apiContent is absent or is not a JSON object.
     */
    fun getApiContent(content: JSONObject): JSONObject? {
        return if (content.has("apiContent")) content.optJSONObject("apiContent") else null
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel; e.g. 3dp at density 1.5 is
     * 4.5, which becomes 5.
     */
    fun dpToPx(dp: Float): Int {
        val density: Float = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config, sharedConfig, parent)

    override fun buildView(context: Context): View? {
        return ExpandableListView(context)
    }
}
