/*
 * Renders API data into a ConstraintLayout, either as a vertical gallery list or as a horizontal
 * banner strip, and routes item taps. loadContent clears the layout and picks the mode from the
 * view config's galleryMode flag. applyProperties calls it with the shared config when there is
 * one, then subscribes the card to the DataRepository source through CallbackDispatcher. The card
 * is handed to both adapters, and handleJson, its JsonHandler method, either opens a new
 * EventActivity or clicks a view by id.
 */
package app.card

import app.log.Timber

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.CallbackDispatcher
import app.model.DataRepository
import banner.BannerAdapter2
import banner.GalleryAdapter
import banner.JsonHandler
import com.galsavik.poslite.EventActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import push.util.isNotNull

class BannerScrollViewCard : BaseComponent<View>, JsonHandler {
    companion object {
        const val DEFAULT_INDEX5 = 0
    }

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config, sharedConfig, parent)

    constructor(config: JSONObject, sharedConfig: JSONObject?, group: ViewGroup?) : super(config, sharedConfig, group)

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    /**
     * Builds a vertically scrolling, non-nested RecyclerView over galleryDetails and appends it to
     * the layout; with no context or no such array nothing is added.
     */
    @SuppressLint("ResourceType")
    fun renderGallery(json: JSONObject) {
        val galleryDetails = json.optJSONArray("galleryDetails")
        if (getContext() == null || galleryDetails == null) return
        val recyclerView = RecyclerView(getContext())
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        recyclerView.adapter = GalleryAdapter(getContext(), galleryDetails, config, this)
        recyclerView.isNestedScrollingEnabled = false
        (view as ConstraintLayout?)?.addView(recyclerView)
    }

    fun renderBanner(json: JSONObject) {
        // The array's key is not fixed: the config's bannerArray string names the array to show
        // and also prefixes its shuffle settings, e.g. "offers" reads offers,
        // offers_randomShuffleEnable, offers_randomShuffleMaxItems and
        // offers_randomShuffleSkipItems.
        val bannerArray = config.optString("bannerArray")
        var bannerJsonData = json.optJSONArray(bannerArray)

        val randomShuffleEnable = json.optBoolean("${bannerArray}_randomShuffleEnable", false)
        val randomShuffleMaxItem = json.optInt("${bannerArray}_randomShuffleMaxItems", 0)
        val randomShuffleSkipItems = json.optInt("${bannerArray}_randomShuffleSkipItems", 0)

        // A missing array adds no view at all.
        if (bannerJsonData != null) {
            // The view is built on the main dispatcher; only the shuffle runs on Default.
            CoroutineScope(Dispatchers.Main + EventActivity.scopeContext).launch {
                if (randomShuffleEnable) {
                    bannerJsonData = withContext(Dispatchers.Default + EventActivity.scopeContext) {
                        // array is the same JSONArray object that json holds, so the shuffle
                        // reorders it in place; only truncation makes a new array.
                        var array = bannerJsonData
                        if (array != null) {
                            // Shuffle the items from the skip index onward
                            for (i in array.length() - 1 downTo randomShuffleSkipItems) {
                                // Fisher-Yates step: e.g. 5 items, skip 2: i takes 4, 3, 2 and
                                // each swaps with a random j in 2..i, so items 0 and 1 keep their
                                // places. If skip is at least the length, the loop is empty.
                                val j = (randomShuffleSkipItems..i).random()
                                val temp = array.get(j)
                                array.put(j, array.get(i))
                                array.put(i, temp)
                            }
                            // Keep only the first randomShuffleMaxItem items
                            if (randomShuffleMaxItem != 0 && array.length() > randomShuffleMaxItem) {
                                // A max of 0 means no limit; e.g. max 3 on 5 items keeps indices
                                // 0..2, which include any unshuffled leading items.
                                val truncated = JSONArray()
                                for (k in 0 until randomShuffleMaxItem) {
                                    truncated.put(array.get(k))
                                }
                                array = truncated
                            }
                        }
                        array
                    }
                }

                val recyclerView = RecyclerView(getContext())
                // Horizontal strip; the left and right spacing in config are in dp and are
                // converted to pixels.
                recyclerView.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.addItemDecoration(GalleryAdapter.SpacingDecoration(
                    dipToPxInt(config.optInt("spacingLeft", 0)),
                    dipToPxInt(config.optInt("spacingRight", 0))
                ))
                // bannerJsonData is the shuffled or truncated array when shuffling ran, and the
                // original otherwise.
                recyclerView.adapter = BannerAdapter2(getContext(), bannerJsonData, config, this@BannerScrollViewCard)
                Timber.logVerbose("Dashboard recyclerView set!")
                (view as ConstraintLayout?)?.addView(recyclerView)
            }
        }
    }

    /**
     * Clearing first makes repeated calls replace the content instead of stacking views. Both
     * paths return just(false).single(false), so the Single always emits false; render errors are
     * only logged.
     */
    fun loadContent(viewJson: JSONObject, apiJson: JSONObject): io.reactivex.Single<Boolean> {
        val result = io.reactivex.Observable.just(false)
        (view as ConstraintLayout?)?.removeAllViews()
        (view as ConstraintLayout?)?.removeAllViewsInLayout()
        try {
            if (viewJson.optBoolean("galleryMode")) {
                renderGallery(apiJson)
            } else {
                renderBanner(apiJson)
            }
        } catch (e: Exception) {
            Timber.logDebugThrowable(e)
            return result.single(false)
        }
        return result.single(false)
    }

    /**
     * Kept so that a repeated applyProperties disposes the previous repository subscription before
     * making a new one.
     */
    private var sourceSubscription: io.reactivex.disposables.Disposable? = null

    override fun buildView(context: Context): View {
        return ConstraintLayout(context)
    }

    override fun applyProperties() {
        super.applyProperties()

        // With a shared config, content renders at once: config acts as the view json and
        // sharedConfig as the API json.
        if (sharedConfig.isNotNull()) {
            Timber.logError("fileInfo is null")
            loadContent(config, sharedConfig!!)
        }

        val repository: DataRepository = DataRepository.getInstance()
        sourceSubscription?.dispose()
        // Items go to this card and errors go to the repository, each through a
        // CallbackDispatcher; completion and subscribe events are ignored.
        sourceSubscription = repository.source.subscribe(CallbackDispatcher(this), CallbackDispatcher(repository), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        // The subscription is also added to the hosting activity's disposables.
        app.action2.ViewActions.findActivity(getContext()).disposables.add(sourceSubscription!!)
    }

    override fun handleJson(json: JSONObject) {
        // An item with nextViewId opens EventActivity for that id and passes the item itself as
        // apiAllData. Otherwise the item's cta_id is used as a view id, and that view under the
        // same root is clicked.
        if (json.has("nextViewId")) {
            val bundle = getActivityBundle(this)
            val intent = Intent(getContext(), EventActivity::class.java)
            // The screen's extras go on; the item's data and id replace its own.
            intent.putExtras(bundle)
            intent.putExtra("apiAllData", json.toString())
            intent.putExtra("ActivityId", json.optInt("nextViewId"))
            putExtrasInIntent(bundle, this)
            // The same bundle is also passed as the startActivity options argument.
            getContext().startActivity(intent, bundle)
        } else {
            (view as ConstraintLayout?)?.rootView?.findViewById<View>(json.optInt("cta_id"))?.performClick()
        }
    }
}
