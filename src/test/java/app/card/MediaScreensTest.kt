package app.card

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import app.bottombar.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout
import android.view.ViewGroup
import android.view.MotionEvent
import android.os.SystemClock
import android.graphics.Color
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.SeekBar
import java.time.Duration
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.galsavik.poslite.R
import app.adapters.PreferenceStore
import com.airbnb.lottie.LottieAnimationView
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.security.EncryptedPreference
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.squareup.picasso.PicassoProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Served screens of the media, progress, list/pager/material, scratch-card and pull-to-refresh
 * card groups, opened in EventActivity and used as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class MediaScreensTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ServerScreens.start()
        // The platform creates Picasso's context provider at the app's start (Robolectric on first use).
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.galsavik.poslite.com.squareup.picasso")
    }

    @After
    fun tearDown() {
        ServerScreens.stop(server)
    }

    /** As StartTestSupport.await, letting the clock run too (Picasso delivers its batches after a delay). */
    private fun awaitTimed(done: () -> Boolean): Boolean = await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    private fun <T : View> EventActivity.view(id: Int): T = findViewById(id)

    private fun bitmapOf(image: ImageView) = (image.drawable as? BitmapDrawable)?.bitmap

    @Test
    fun imagesFromUrlBundleAndBase64VideoLottieAndBannerStripsShowAndTapsGoOn() {
        val receipt = server.baseUrl() + "/images/receipt_20x10.png"
        ServerScreens.store(2201)
        val activity = ServerScreens.open(2200) {
            putExtra("apiAllData", JSONObject().put("receipt", receipt).toString())
            putExtra("storeCode", "S7")
        }.get()
        assertTrue(await { "Store media" in texts(activity) })

        // Image from a URL the bundle gives.
        val fromBundle = activity.view<ImageView>(2202)
        assertTrue(awaitTimed { bitmapOf(fromBundle) != null })
        assertTrue("GET /images/receipt_20x10.png" in server.requests)

        // Base64 image decoded in place.
        val inline = bitmapOf(activity.view(2203))!!
        assertEquals(3, inline.width)
        assertEquals(2, inline.height)

        // Video plays its URL; the Lottie animation from the bundled asset runs.
        val video = activity.view<VideoView>(2204)
        assertEquals("android.resource://com.galsavik.poslite/raw/store_tour", shadowOf(video).videoURIString)
        assertTrue(video.isPlaying)
        val lottie = activity.view<LottieAnimationView>(2205)
        assertTrue(await { lottie.composition != null })
        assertEquals(2, lottie.repeatCount)

        // "Show offers" opens the offers screen (with its API data) in a fragment: the CDN image,
        // the banner strip and the gallery with its decoded title, images from the stand-in CDN.
        activity.view<View>(2206).performClick()
        assertTrue(await { "Festive offer" in texts(activity) && "Loans for you" in texts(activity) && "Top picks" in texts(activity) })
        assertTrue(await { "Pick of the week" in texts(activity) })
        assertTrue(awaitTimed { bitmapOf(activity.view(2212)) != null })
        assertTrue("GET /pos/images/shop_40x30.png" in server.requests)
        assertTrue(await { "GET /images/offer_50x30.png" in server.requests && "GET /images/pick_40x40.png" in server.requests })

        // The strip is as high as its rows.
        val strip = activity.view<android.view.ViewGroup>(2213).getChildAt(0) as RecyclerView
        assertTrue(await { strip.height > 0 && activity.view<View>(2213).height == strip.height })
        assertEquals(strip.getChildAt(0).height, strip.height)
        // Tapping the first banner opens its screen with the banner as data.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(2200, next.getIntExtra("ActivityId", -1))
        assertEquals("Festive offer", JSONObject(next.getStringExtra("apiAllData")!!).optString("shareText"))
        assertEquals("S7", next.getStringExtra("storeCode"))
        // A gallery row bound again keeps one spacing decoration.
        val gallery = activity.view<android.view.ViewGroup>(2214).getChildAt(0) as RecyclerView
        val row = gallery.findViewHolderForAdapterPosition(0)!!
        gallery.adapter!!.bindViewHolder(row, 0)
        assertEquals(1, row.itemView.findViewById<RecyclerView>(R.id.galleryChildRV).itemDecorationCount)

        // Tapping the second clicks the view it names (which clears its preference).
        PreferenceStore(app).putString("offerSeen", "yes")
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(await { PreferenceStore(app).getString("offerSeen").isNullOrEmpty() })

        // The tinted back image goes back: first from the offers, then out of the screen.
        val back = activity.view<ImageView>(2207)
        assertEquals(Color.parseColor("#0057FF"), back.imageTintList!!.defaultColor)
        back.performClick()
        assertTrue(await { "Festive offer" !in texts(activity) })
        assertTrue(!activity.isFinishing)
        back.performClick()
        assertTrue(await { activity.isFinishing })
    }

    @Test
    fun progressBarsShowTheirSharesAndTheSeekBarFollowsDragAndSavedTarget() {
        val prefs = PreferenceStore(app)
        prefs.putString("cardSales", "20")
        prefs.putString("targetAmount", "150")
        EncryptedPreference.getInstance(app, "encrypted_preferences").putString("usedLimit", "35")
        val activity = ServerScreens.open(2220).get()
        assertTrue(await { "Daily target" in texts(activity) })

        // Stacked bar: 30 of 50 and (from the preference) 20 of 50 end at 60 and 100, over a full track.
        val bars = activity.view<ViewGroup>(2221)
        assertEquals(listOf(60, 100, 100), (0 until bars.childCount).map { (bars.getChildAt(it) as ProgressBar).progress })
        assertTrue((bars.getChildAt(0) as ProgressBar).progressTintList!!.defaultColor == Color.parseColor("#0057FF"))
        // Spinner tint, and the indicator shows what is left of 100 after the 20 in the preference.
        assertEquals(Color.parseColor("#0057FF"), activity.view<ProgressBar>(2225).indeterminateTintList!!.defaultColor)
        assertEquals(80, activity.view<ViewGroup>(2226).let { (it.getChildAt(0) as SeekBar).progress })

        // The limit bar shows what is left of 100 after the 35 used (encrypted preference), locked.
        val limit = activity.view<SeekBar>(2228)
        assertEquals(65, limit.progress)
        assertTrue(!limit.isEnabled)

        // Dragging the seek bar writes its value into the linked field.
        val seek = activity.view<SeekBar>(2222)
        assertEquals(50, seek.progress)
        drag(seek, 0.75f)
        assertTrue(seek.progress > 50)
        assertEquals(seek.progress.toString(), activity.view<EditText>(2223).text.toString())

        // The button sets the bar from the saved target.
        activity.view<View>(2224).performClick()
        assertTrue(await { seek.progress == 150 })
        assertEquals("150", activity.view<EditText>(2223).text.toString())
    }

    @Test
    fun scratchingTheCardRevealsItOnceAndRunsItsAction() {
        val prefs = PreferenceStore(app)
        val activity = ServerScreens.open(2230).get()
        assertTrue(await { "Scratch to win" in texts(activity) })
        val card = activity.view<ScratchCardLayout>(2231)
        assertTrue("You won 50 points" in texts(card))

        // One stroke across the top is not enough; strokes over the rest reveal it.
        swipe(card, 0.1f)
        assertTrue(prefs.getString("rewardPoints").isNullOrEmpty())
        for (row in listOf(0.3f, 0.5f, 0.7f, 0.9f)) swipe(card, row)
        assertTrue(await { prefs.getString("rewardPoints") == "50" })

        // Further strokes do not run the action again.
        prefs.putString("rewardPoints", "")
        swipe(card, 0.5f)
        assertTrue(prefs.getString("rewardPoints").isNullOrEmpty())
    }

    @Test
    fun pullingDownRefreshesTheScreen() {
        val prefs = PreferenceStore(app)
        val activity = ServerScreens.open(2240).get()
        assertTrue(await { "Recent orders" in texts(activity) })
        val layout = activity.view<SwipeRefreshLayout>(2241)

        pull(layout)
        assertTrue(layout.isRefreshing)
        // The spinner then moves to its place, a view animation whose end a drawn frame reports;
        // Robolectric's views are not drawn, so the end is reported here as the frame would.
        val spinner = (0 until layout.childCount).map { layout.getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
        assertTrue(awaitTimed { spinner.animation?.hasEnded() != false })
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)

        assertTrue(await { prefs.getString("ordersRefreshed") == "true" })
        assertTrue(!layout.isRefreshing)
    }

    @Test
    fun anEmptyExpandableListItemIsSkippedAndTheGroupsAfterItStillShow() {
        val activity = Robolectric.buildActivity(EventActivity::class.java,
            Intent(app, EventActivity::class.java).putExtra("ActivityId", 1)).setup().get()
        val json = JSONObject("""{"type":"expandableList","id":2290,"width":-1,"height":-1,"items":[{},
            {"header":{"type":"textView","text":"UPI","width":-1,"height":-2},
             "child":[{"type":"textView","text":"BHIM","width":-1,"height":-2}]}]}""")
        val list = BaseComponent.create(json, JSONObject(), FrameLayout(activity))!!.render(activity, true) as ExpandableListView
        assertTrue(await { list.expandableListAdapter?.groupCount == 1 })
    }

    @Test
    fun listsPagerTabsBottomBarToolbarAndDrawerWork() {
        val customers = JSONObject().put("associatedCustomers",
            JSONArray().put(JSONObject().put("name", "Asha Stores")).put(JSONObject().put("name", "Ravi Traders")))
        val activity = ServerScreens.open(2250) { putExtra("customers", customers.toString()) }.get()
        assertTrue(await { "Catalogue" in texts(activity) })

        // First page: the list, one row per customer of the bundle.
        val list = activity.view<RecyclerView>(2257)
        assertTrue(awaitTimed { "Asha Stores" in texts(list) && "Ravi Traders" in texts(list) })

        // Tapping the second tab turns the pager to the expandable list; a header tap opens its group.
        val tabs = activity.view<TabLayout>(2255)
        assertEquals(listOf("Customers", "Payment modes"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (tabs.getTabAt(1)!!.view as View).performClick()
        val pager = activity.view<ViewPager2>(2256)
        assertTrue(await { pager.currentItem == 1 })
        // Focus code 4: the pager itself takes no focus.
        assertEquals(View.NOT_FOCUSABLE, pager.focusable)
        val groups = activity.view<ExpandableListView>(2258)
        assertTrue(await { "Cards" in texts(groups) && "UPI" in texts(groups) })
        assertTrue("Visa" !in texts(groups))
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0))
        assertTrue(await { groups.isGroupExpanded(0) && "Visa" in texts(groups) && "RuPay" in texts(groups) })

        // Turning the pager back selects the first tab.
        pager.currentItem = 0
        assertTrue(await { tabs.selectedTabPosition == 0 })

        // Bottom bar: a tap on the second slot makes it active and runs the bar's action.
        val bar = activity.view<BottomNavigationView>(2259)
        gesture(bar, listOf(MotionEvent.ACTION_DOWN to (bar.width * 0.75f to 5f), MotionEvent.ACTION_UP to (bar.width * 0.75f to 5f)))
        assertEquals(1, bar.activeIndex)
        assertEquals("yes", PreferenceStore(app).getString("bottomTapped"))

        // The toolbar's "Menu" opens the drawer; its menu entry runs its action; "Menu" closes it.
        // (The drawer slides as frames are drawn, which Robolectric does not do: each wait step
        // computes the slide as a frame would.)
        val drawer = activity.view<DrawerLayout>(2251)
        assertEquals("Catalogue", activity.view<Toolbar>(2253).title.toString())
        activity.view<View>(2254).performClick()
        assertTrue(awaitTimed { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) })
        val menu = activity.view<NavigationView>(2261)
        assertTrue("Settings" in texts(menu) && "Printer setup" in texts(menu))
        menu.menu.performIdentifierAction(2265, 0)
        assertTrue(await { PreferenceStore(app).getString("menuPicked") == "printer" })
        activity.view<View>(2254).performClick()
        assertTrue(awaitTimed { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) })
    }

    @Test
    fun listLayoutAndOrientationKeysPickTheLayoutManager() {
        val customers = JSONObject().put("associatedCustomers", JSONArray().put(JSONObject().put("name", "Asha Stores")))
        val activity = ServerScreens.open(2280) { putExtra("customers", customers.toString()) }.get()
        assertTrue(awaitTimed { "Asha Stores" in texts(activity.view<View>(2283)) })

        val grid = activity.view<RecyclerView>(2281).layoutManager as GridLayoutManager
        assertEquals(3, grid.spanCount)
        assertEquals(RecyclerView.VERTICAL, grid.orientation)
        val staggered = activity.view<RecyclerView>(2282).layoutManager as StaggeredGridLayoutManager
        assertEquals(2, staggered.spanCount)
        assertEquals(StaggeredGridLayoutManager.VERTICAL, staggered.orientation)
        // Without "layout" the list is linear, and without "orientation" it runs horizontally.
        val linear = activity.view<RecyclerView>(2283).layoutManager as LinearLayoutManager
        assertTrue(linear !is GridLayoutManager)
        assertEquals(RecyclerView.HORIZONTAL, linear.orientation)
    }

    /** A finger drawn across [view] from left to right at [row] of its height. */
    private fun swipe(view: View, row: Float) {
        val y = view.height * row
        gesture(view, listOf(MotionEvent.ACTION_DOWN to (2f to y), MotionEvent.ACTION_MOVE to (view.width * 0.33f to y),
            MotionEvent.ACTION_MOVE to (view.width * 0.66f to y), MotionEvent.ACTION_UP to (view.width - 2f to y)))
    }

    /** A finger put down near the top of [view] and pulled down most of its height. */
    private fun pull(view: View) {
        val x = view.width / 2f
        gesture(view, listOf(MotionEvent.ACTION_DOWN to (x to 10f), MotionEvent.ACTION_MOVE to (x to 60f),
            MotionEvent.ACTION_MOVE to (x to view.height * 0.5f), MotionEvent.ACTION_MOVE to (x to view.height * 0.9f),
            MotionEvent.ACTION_UP to (x to view.height * 0.9f)))
    }

    private fun gesture(view: View, steps: List<Pair<Int, Pair<Float, Float>>>) {
        val downAt = SystemClock.uptimeMillis()
        for ((action, at) in steps) {
            val event = MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, at.first, at.second, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger put down on [bar] and moved to [fraction] of its width. */
    private fun drag(bar: View, fraction: Float) {
        val y = bar.height / 2f
        val downAt = SystemClock.uptimeMillis()
        val steps = listOf(MotionEvent.ACTION_DOWN to bar.width * 0.25f, MotionEvent.ACTION_MOVE to bar.width * 0.5f,
            MotionEvent.ACTION_MOVE to bar.width * fraction, MotionEvent.ACTION_UP to bar.width * fraction)
        for ((action, x) in steps) {
            val event = MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, x, y, 0)
            bar.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
