/*
 * Hosts a ViewPager2 whose pages are either fragments listed by name in "items" or child cards
 * rendered from the item configs. In fragment mode a fragment manager is picked from the activity
 * or a parent fragment, a PagerFragmentAdapter is attached, and ViewPagerConsumer subscriptions
 * with ids 0 and 1 are added to the activity's disposables. An optional Timer then steps pages on
 * the UI thread and is cancelled on ON_DESTROY. After that the code applies focus settings,
 * padding and an OffsetPageTransformer.
 */
package app.card

import app.action2.ViewActions

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.action.FragmentAction
import app.adapters.PagerFragmentAdapter
import app.adapters.WrapperAdapter
import app.adapters.WrapperViewHolder
import app.pager.OffsetPageTransformer
import app.list.ListItem
import androidx.fragment.app.FragmentManager
import app.list.ViewItem
import app.model.PageStateHolder
import app.model.CallbackDispatcher
import app.model.DialogStateHolder
import com.galsavik.poslite.activities.BaseActivity
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class PagerCard : ContainerElement<ViewGroup> {
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config,sharedConfig, parent)



    constructor(config: JSONObject, sharedConfig: JSONObject?, viewGroup: ViewGroup)  : super(config,sharedConfig, viewGroup)


    override fun applyProperties() {
        super.applyProperties()
    }

    /**
     * Assigned only in fragment mode; reading it after a non-fragment populate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentPagerAdapter: PagerFragmentAdapter

    override fun populate() {
        val items: JSONArray? = config.optJSONArray("items")
        val viewItems: MutableList<ViewItem> = ArrayList()
        val fragmentList: MutableList<String> = ArrayList()
        if (config.has("offScreenLimit")) {
            (view as ViewPager2?)?.offscreenPageLimit = (config.optInt("offScreenLimit"))
        }

        if (config.has("hasFragment") && config.optBoolean("hasFragment") ){
            // In fragment mode a missing "items" array returns at once, which skips auto-scroll,
            // the focus settings and the page transformer.
            if(items == null){
                return
            }
            for (i in 0 until items.length()) {
                val item = items.optString(i)
                fragmentList.add(item)
            }

            // The context must be a BaseActivity, or this cast throws ClassCastException.
            var fm: FragmentManager? = (getContext() as BaseActivity).supportFragmentManager

            // If both keys are present, "parentFragmentTag" wins over "parentFragmentId".
            if (config.has("parentFragmentTag")){
                fm = FragmentAction.findChildFragmentManagerByTag(config.optString("parentFragmentTag"),fm)
            }else if (config.has("parentFragmentId")){
                fm = FragmentAction.findChildFragmentManagerById(config.optInt("parentFragmentId"),fm)
            }


            fragmentPagerAdapter = PagerFragmentAdapter(getContext(),
                    fm,io.reactivex.Observable.just(fragmentList),null,config
                    ,(getContext() as BaseActivity).lifecycle
            )
            (view as ViewPager2?)?.adapter = fragmentPagerAdapter

            // Listen for page events on the shared buses
            val stateHolder = DialogStateHolder.getInstance()
            // This always subscribes with id 0. The id 1 subscription below is added only when
            // "bus" is true.
            // Both end when the activity is destroyed.
            val disposables = ViewActions.findActivity(getContext()).disposables
            disposables.add(stateHolder.bus.subscribe(ViewPagerConsumer(this, 0), CallbackDispatcher(stateHolder)
                    , io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
            if(config.has("bus") && config.optBoolean("bus")) {
                val busHolder = PageStateHolder.getInstance()
                disposables.add(busHolder.bus.subscribe(ViewPagerConsumer(this, 1),
                        CallbackDispatcher(busHolder)
                        , io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
            }
        }else{
            // The adapter receives viewItems while the list is still empty; the loop fills that
            // same list instance, and notifyDataSetChanged afterwards makes the pager rebind with
            // the added pages.
            val adapter = WrapperAdapter(getContext(), io.reactivex.Observable.just<List<ListItem>>(viewItems),null)
            if (items != null) {
                for (i in 0 until items.length()) {
                    val childCard = createChildWithExtra(items.optJSONObject(i),sharedConfig)
                    // Each child card is rendered right away, before the adapter is attached.
                    val childView = childCard.render(getContext(), false)
                    viewItems.add(ViewItem(childCard, childView))
                }
            }
            (view as ViewPager2?)?.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        if (config.optBoolean("autoScroll", false)) {
            // Periodically hands the page step over to the UI thread
            val autoScrollTimer = Timer()
            (ViewActions.findActivity(getContext()) as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) autoScrollTimer.cancel()
            })
            // Timer.schedule with a period runs at fixed delay. Delay and period default to 5000
            // ms; for example, delay 2000 with period 4000 gives a first step after 2 s and one
            // every 4 s after that.
            autoScrollTimer.schedule(object : TimerTask() {
                override fun run() {
                    ViewActions.findActivity(getContext()).runOnUiThread(UiThreadStep(view as ViewPager2))
                }
            }, config.optLong("delay", 5000L)
                    , config.optLong("period", 5000L))


        }
        if (config.has("setDescendantFocusability")){
           // Codes outside 0 to 5 leave focus unchanged. Code 0 combines all three
           // descendant-focus flags with a bitwise or.
           when(config.optInt("setDescendantFocusability")){
               0->{
                   (view as ViewPager2?)?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS or ViewGroup.FOCUS_AFTER_DESCENDANTS or ViewGroup.FOCUS_BLOCK_DESCENDANTS
               }
               1 -> {
                   (view as ViewPager2?)?.descendantFocusability =ViewGroup.FOCUS_BEFORE_DESCENDANTS
               }

               2 -> {
                   (view as ViewPager2?)?.descendantFocusability =ViewGroup.FOCUS_AFTER_DESCENDANTS
               }

               3 -> {
                   (view as ViewPager2?)?.focusable =0
               }

               4-> {
                   (view as ViewPager2?)?.focusable =0
               }

               5-> {
                   (view as ViewPager2?)?.focusable =16
               }

               else->{

               }
           }
        }

        // This runs after the codes above, so it overrides the focusable value that codes 3 to 5
        // set.
        if (config.has("focusable")){
            (view as ViewPager2?)?.isFocusable = (config.optBoolean("focusable"))
        }

        if (config.has("prevLeftRight")) {
            // The page offset is the sum of the two converted sizes, dipToPxInt(30) +
            // dipToPxInt(40) by default. The padding below uses the raw config integers without
            // conversion.
            val partialOverflow =  dipToPxInt(config.optInt("partialOverflowSize",30))
            val horizontalMargin = dipToPxInt(config.optInt("horizontalMargin",40))
            val offsetBetweenPages = partialOverflow+horizontalMargin

            val pageTransformer = OffsetPageTransformer(offsetBetweenPages, this)
            (view as ViewPager2?)?.setPadding(
                config.optInt("paddingLeft",30),
                config.optInt("paddingTop",0),
                config.optInt("paddingRight",30),
                config.optInt("paddingBottom",0))
            (view as ViewPager2?)?.setPageTransformer(pageTransformer)
        }
    }

    override fun buildView(context: Context) = ViewPager2(context)

    /**
     * The pager accepts any parent, including null.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }
}
