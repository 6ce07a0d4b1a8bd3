/*
 * Runs each kind of served action end to end under Robolectric, against a local StubServer. setUp
 * starts the server and sends Retrofit callbacks through the main looper. Each test then opens a
 * served screen, taps views by their numeric ids and checks the effect: texts, preferences,
 * dialogs, toasts, started intents, bus events, or the server's recorded requests and state. The
 * helpers carry the timing. open waits for a first text before returning, and tap clicks and then
 * pauses so posted work and callbacks can run. tearDown stops the server after every test.
 */
package app.action

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.adapters.PreferenceStore
import app.bus.ActivityResultEvent
import app.bus.ListUpdateEvent
import app.bus.RefreshViewArrayBus
import app.model.CarouselStateHolder
import app.model.RefreshBusHolder
import app.network2.ApiClient
import app.registry.AppEventBus
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.activities.SplashScreenActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/**
 * Action purposes end to end: served screens (stubs/server/views/23xx.json) opened in EventActivity,
 * the user taps the element whose action runs, the result is read on screen, in preferences, in
 * the stand-in's state or in the activity started.
 */
@RunWith(RobolectricTestRunner::class)
class ActionScreensTest {
    /**
     * A new server for each test; its requests list holds "METHOD path" strings and its state map
     * holds what the served handlers recorded, and tests check both.
     */
    private lateinit var server: StubServer
    /**
     * Getters rather than stored values: each read asks Robolectric for the current application,
     * which is new in every test, and prefs wraps it in a fresh PreferenceStore.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceStore(app)

    @Before
    fun setUp() {
        server = ServerScreens.start()
        // On a device Retrofit delivers callbacks on the main thread (its Android platform); on the
        // JVM host it would use OkHttp's threads, where the actions' Handler() has no looper.
        ApiClient.create(app)
        val main = Handler(Looper.getMainLooper())
        // retrofit must already be set by create, hence the !!; the rebuilt instance replaces it,
        // so every call made later in the test posts its callback to the main looper that await
        // and idle run.
        ApiClient.retrofit = ApiClient.retrofit!!.newBuilder().callbackExecutor { main.post(it) }.build()
    }

    @After
    fun tearDown() {
        // Runs after each test, failed ones included, so the next setUp can start its own server.
        ServerScreens.stop(server)
    }

    /**
     * ServerScreens.open gives an activity controller and get() its activity; the assertion fails
     * the test when firstText never shows, which proves the served screen has loaded and been
     * drawn before any tap.
     */
    private fun open(viewId: Int, firstText: String): EventActivity {
        val activity = ServerScreens.open(viewId).get()
        assertTrue(await { firstText in texts(activity) })
        return activity
    }

    /**
     * performClick returns true only when the view has a click listener, so this also proves an
     * action is bound to the id; the await whose condition never holds then serves as a 200 pause
     * for posted work.
     */
    private fun tap(activity: Activity, id: Int) {
        assertTrue(activity.findViewById<View>(id).performClick())
        await(200) { false }
    }

    /**
     * The cast fails when the id belongs to a view that is not a TextView.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search with an exact text match; in a ViewGroup the first child subtree that
     * matches wins, and any other view, or no match at all, gives null.
     */
    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Fails when no dialog has been shown yet or when the latest one is not an appcompat
     * AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The steps share one activity and run in order, so each one reads only the fragment, sheet,
     * intent or event its own tap produced.
     */
    @Test
    fun navigationOpensScreensFragmentsAndSheetsClosesTheDrawerRestartsAndFinishes() {
        // Puts screen 2301 into the views cache, which the later taps that open a fragment or a
        // sheet by screen id read from.
        ServerScreens.store(2301)
        val activity = open(2300, "Navigation")

        tap(activity, 2301)
        // nextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // check consumes only the intent of its own tap.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(EventActivity::class.java.name, details.component!!.className)
        // The default of -1 makes a missing ActivityId extra fail the comparison.
        assertEquals(2301, details.getIntExtra("ActivityId", -1))

        tap(activity, 2302)
        assertTrue(await { "Fragment details" in texts(activity) })
        assertTrue(activity.supportFragmentManager.findFragmentByTag("details") != null)

        // A fragment by screen id: the screen comes from the views cache.
        tap(activity, 2306)
        assertTrue(await { "Sale details" in texts(activity) })
        assertTrue(activity.supportFragmentManager.findFragmentByTag("saleDetails") != null)
        tap(activity, 2307)
        // The fragment is removed by a transaction that has not run yet when the tap returns, so
        // its absence is awaited.
        assertTrue(await { activity.supportFragmentManager.findFragmentByTag("saleDetails") == null })

        tap(activity, 2303)
        val sheet = activity.supportFragmentManager.findFragmentByTag("sheet") as DialogFragment
        // A sheet's content lives in its dialog's window, not the activity's, so texts reads that
        // window's decor view.
        assertTrue(await { "Sheet details" in texts(sheet.dialog?.window?.decorView) })
        tap(activity, 2308)
        assertTrue(await { activity.supportFragmentManager.findFragmentByTag("sheet") == null })
        // A sheet by screen id shows the stored screen.
        tap(activity, 2309)
        // Found by type rather than by tag: once the first sheet has closed, the only
        // DialogFragment left is the one opened by screen id.
        fun byId() = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
        assertTrue(await { "Sale details" in texts(byId()?.dialog?.window?.decorView) })
        byId()!!.dismiss()

        val drawer = activity.findViewById<DrawerLayout>(2320)
        // With animate false the drawer opens at once, so isDrawerOpen holds without any frames
        // being run.
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        tap(activity, 2323)
        // The drawer slides shut over the frames a device draws (computeScroll each frame).
        assertTrue(await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
            !drawer.isDrawerOpen(GravityCompat.START)
        })
        // A menu entry of a navigation view without a header runs its action.
        activity.findViewById<NavigationView>(2322).menu.performIdentifierAction(2324, 0)
        assertTrue(await { PreferenceStore(app).getString("menuPicked") == "sales" })

        tap(activity, 2304)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(2301, restart.getIntExtra("ActivityId", -1))
        // The flags are compared as a whole, so any further flag on the restart intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)

        // Finishing (after the delay) reports the result for the screen the bundle names.
        val results = ArrayList<ActivityResultEvent>()
        // Subscribed only for the tap: the result event is already posted when tap returns, while
        // the finish waits for a longer delay, as isFinishing being false below shows.
        val subscription = AppEventBus.getInstance().bus.subscribe { if (it is ActivityResultEvent) results.add(it) }
        tap(activity, 2305)
        subscription.dispose()
        assertFalse(activity.isFinishing)
        // Moves the main looper's clock on by 300 ms, enough for the delayed finish to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(activity.isFinishing)
        // single() also asserts that exactly one result event was posted.
        assertEquals(2300, results.single().activityId)
        assertEquals(7, results.single().requestCode)
    }

    @Test
    fun messagesShowToastSnackbarAlertAndCustomDialogWhoseButtonsRunTheirActions() {
        val activity = open(2310, "Messages")

        tap(activity, 2312)
        assertEquals("Sale saved", ShadowToast.getTextOfLatestToast())
        tap(activity, 2317)
        assertTrue(await { "Paid in full" in texts(activity) })

        tap(activity, 2313)
        assertTrue(await { "Printer offline" in texts(activity) })
        // The snackbar's Retry button is found by its text anywhere in the window tree; clicking
        // it runs the button's own action, which stores "1".
        viewWithText(activity.window.decorView, "Retry")!!.performClick()
        assertEquals("1", prefs.getString("printRetry"))

        tap(activity, 2314)
        val alert = latestDialog()
        assertTrue("This cannot be undone" in texts(alert.window!!.decorView))
        // The positive button runs its action and closes the dialog; the pause lets the stored
        // value land before it is read.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await(200) { false }
        assertEquals("yes", prefs.getString("voided"))
        assertFalse(alert.isShowing)

        tap(activity, 2315)
        val receipt = latestDialog()
        // An identity check: the second tap builds a new dialog rather than reusing the first one.
        assertTrue(receipt !== alert)
        assertTrue("Receipt 42: 3 items" in texts(receipt.window!!.decorView))
        receipt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await(200) { false }
        assertEquals("1", prefs.getString("receiptSeen"))
    }

    @Test
    fun apiCallsSendTheRequestDecryptTheAnswerAndRunOnSuccessOrOnError() {
        val activity = open(2320, "No sale yet")
        // The amount typed here is what the request carries; the void call's handler records it
        // under voidRequests.
        activity.findViewById<EditText>(2321).setText("7.50")

        tap(activity, 2322)
        assertTrue(await { text(activity, 2324) == "recordSale done" })
        assertTrue("POST /service/recordSale" in server.requests)
        // The loader shown while the call ran is gone and the screen takes touches again.
        assertEquals(View.GONE, activity.findViewById<View>(com.galsavik.poslite.R.id.progress).visibility)
        // The bitwise AND gives 0 only when FLAG_NOT_TOUCHABLE is cleared from the window again.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // The server refuses: onError's action and each of its nested actions run.
        tap(activity, 2323)
        assertTrue(await { prefs.getString("voidError") == "Sale 7.50 already void" })
        assertEquals(listOf("7.50"), server.state["voidRequests"])
        assertEquals("done", prefs.getString("voidStep1"))
        assertEquals("done", prefs.getString("voidStep2"))

        // get_api fetches the offers file from the CDN; onSuccess shows its title.
        tap(activity, 2325)
        assertTrue(await { text(activity, 2326) == "Festive offer: 10% off" })
        // The path contains the offers file name the get_api action asks for, which proves the URL
        // was built from the action's settings.
        assertTrue("GET /app/env/prod/offers/offers_1.0.15.json" in server.requests)
        // A file answering a failure runs onError instead.
        tap(activity, 2328)
        assertTrue(await { text(activity, 2326) == "No coupons today" })
    }

    @Test
    fun apiSuccessAddsItsEntryToTheStoredDynamicActions() {
        val activity = open(2320, "No sale yet")
        activity.findViewById<EditText>(2321).setText("7.50")
        prefs.putString("saleCustomer", "Asha")
        tap(activity, 2322)
        // Each successful call appends one object taken from the current saleCustomer; the exact
        // string check also fixes the JSON layout, and the second call shows the entries are kept
        // in call order.
        assertTrue(await { prefs.getString("dynamicActions") == """[{"saleCustomer":"Asha"}]""" })
        prefs.putString("saleCustomer", "Bala")
        tap(activity, 2322)
        assertTrue(await { prefs.getString("dynamicActions") == """[{"saleCustomer":"Asha"},{"saleCustomer":"Bala"}]""" })
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun anExpiredSessionIsRenewedByTheHandshakeAndTheAppRestartsAtTheSplash() {
        val activity = open(2320, "No sale yet")
        val expired = prefs.getString("sessionId")
        (server.state["sessions"] as MutableMap<String, String>).remove(expired)

        tap(activity, 2322)
        assertTrue(await { prefs.getString("sessionId") != expired })
        assertTrue("POST /service/generateTransKey" in server.requests)
        // lastSessionId is the id the server handed out in the handshake, and it is now the stored
        // one.
        assertEquals(server.state["lastSessionId"], prefs.getString("sessionId"))
        // The sale text keeps its first value after the renewal.
        assertEquals("No sale yet", text(activity, 2324))
        // awaitStarted gives null when the splash screen never starts, so a non-null result proves
        // the restart.
        val relaunch = StartTestSupport.awaitStarted(activity, SplashScreenActivity::class.java)
        assertTrue(relaunch != null)
    }

    @Test
    fun preferencesAndDataActionsStoreCheckClearAndPostWhatTheScreenHolds() {
        val refreshes = ArrayList<Any>()
        val lists = ArrayList<Any>()
        // Subscribed before the screen opens, so events posted while it loads are counted too.
        val s1 = RefreshBusHolder.getInstance().bus.subscribe { refreshes.add(it) }
        val s2 = CarouselStateHolder.getInstance().bus.subscribe { lists.add(it) }
        val activity = open(2330, "Not checked")
        activity.findViewById<EditText>(2331).setText("Asha Rao")

        // saveToPreference with nested splitText and prefActions
        tap(activity, 2332)
        assertEquals("Asha", prefs.getString("firstName"))
        // The split leaves the space in front of the second part, so lastName starts with a space.
        assertEquals(" Rao", prefs.getString("lastName"))
        assertEquals("retail", prefs.getString("customerType"))
        assertEquals("Asha Rao", prefs.getString("customer"))

        tap(activity, 2333)
        assertTrue(await { text(activity, 2334) == "Retail customer" })

        tap(activity, 2336)
        tap(activity, 2342)
        assertEquals("Asha Rao", prefs.getString("customerTag"))

        tap(activity, 2335)
        assertEquals("", prefs.getString("customer"))
        assertEquals("", prefs.getString("firstName"))
        // customer and firstName are emptied while lastName keeps its value, so the clear action
        // empties only the keys it names.
        assertEquals(" Rao", prefs.getString("lastName"))

        tap(activity, 2337)
        assertEquals(listOf<Any>("7", "9"), activity.eventQueue.getValues("cart"))

        tap(activity, 2338)
        assertTrue(await { activity.findViewById<View>(2339).visibility == View.GONE })

        tap(activity, 2340)
        assertTrue(refreshes.any { it is RefreshViewArrayBus })

        // Seeds two entries, the second with an empty sku; after the tap on 2341 that entry heads
        // the stored array with status 1, and an update for list 77 is posted.
        prefs.putString("recentItems", JSONArray()
            .put(org.json.JSONObject().put("name", "Rice").put("sku", "R1").put("status", "3"))
            .put(org.json.JSONObject().put("name", "Tea").put("sku", "").put("status", "5")).toString())
        tap(activity, 2341)
        val stored = JSONArray(prefs.getString("recentItems"))
        assertEquals("Tea", stored.getJSONObject(0).getString("name"))
        assertEquals(1, stored.getJSONObject(0).getInt("status"))
        assertTrue(lists.any { it is ListUpdateEvent && it.listId == 77 })
        // The holders' buses outlive the test, so they are disposed to stop adding to these lists.
        s1.dispose()
        s2.dispose()
    }

    @Test
    fun viewUpdatesSetTextsVisibilityColourAnimationAndPagerThroughAProxyClick() {
        // Stored before the screen opens, so the field bound to this key shows it.
        prefs.putString("customer", "Asha Rao")
        val activity = open(2350, "Old price")

        tap(activity, 2356)
        assertTrue(await { text(activity, 2352) == "Total: 120" })
        assertEquals("Asha Rao", activity.findViewById<TextInputLayout>(2351).editText!!.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(2355).visibility)
        // ARGB ints: 0xFFFF0000 is opaque red and 0xFF00AA00 opaque green; toInt keeps the bit
        // pattern of the Long literal.
        assertEquals(0xFFFF0000.toInt(), (activity.findViewById<View>(2352).background as ColorDrawable).color)
        assertEquals(0xFF00AA00.toInt(), activity.findViewById<TextView>(2352).currentTextColor)
        assertEquals(0.25f, activity.findViewById<View>(2353).alpha, 0.001f)

        tap(activity, 2360)
        // The proxy click on 2360 moves the pager from its first page to the second.
        assertEquals(1, activity.findViewById<ViewPager2>(2357).currentItem)
    }

    @Test
    fun actionsWaitForValidFieldsOnNormalRunRunsOnLaterStartsAndBackTwiceQuits() {
        // Two keys that differ only in case: FirstRun "0" marks a later start and firstRun "1"
        // keeps the openPrefKey dialog shut.
        prefs.putString("FirstRun", "0")
        prefs.putString("firstRun", "1")
        val activity = open(2360, "Rules")
        // A later start (FirstRun "0") runs the screen's onNormalRun actions.
        assertEquals("yes", prefs.getString("welcomeBack"))

        // The action's validateId field is empty: the field shows its error and nothing is stored.
        tap(activity, 2363)
        assertEquals("Enter the amount", activity.findViewById<EditText>(2362).error.toString())
        assertEquals("", prefs.getString("charged"))
        activity.findViewById<EditText>(2362).setText("42")
        tap(activity, 2363)
        assertEquals("42", prefs.getString("charged"))

        // A dialog with openPrefKey stays closed once the app has run (firstRun "1").
        tap(activity, 2365)
        // Robolectric resets its dialog record for each test, so null means no dialog has been
        // shown in this one.
        assertTrue(ShadowDialog.getLatestDialog() == null)

        tap(activity, 2364)
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The second back tap, made right after the toast, finishes the activity.
        tap(activity, 2364)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedCallsTellTheUserOfflineServerDownOrFileMissing() {
        val activity = open(2320, "No sale yet")

        tap(activity, 2327)
        assertTrue(await { "The requested service is not available." in texts(activity) })
        assertEquals("No offers", text(activity, 2326))

        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(activity, 2322)
        assertTrue(await { "Please check your internet connection!" in texts(activity) })
        assertFalse(server.requests.any { it.endsWith("/recordSale") })

        // Connected Wi-Fi again, so the next failure comes from the stopped server and not from
        // the connectivity check.
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(
            org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED))
        server.stop()
        tap(activity, 2322)
        assertTrue(await { "Unable to reach the server. Please try again later." in texts(activity) })
        assertEquals("No sale yet", text(activity, 2324))
    }
}
