/*
 * Runs action types on served screens in EventActivity under Robolectric; ServerScreens starts a
 * local StubServer before each test and stops it after. Most tests open a screen, wait for a known
 * text, tap a view by id, and read the outcome from the clipboard, the vibrator shadow, the
 * window, dialogs, preferences or the analytics recorders. The conditional tests skip taps: decide
 * assembles a conditional action from condition and value strings and runs it through
 * Action.Factory, and the copied "yes" or "no" shows which branch ran. The list tests feed their
 * rows through the "apiAllData" intent extra.
 */
package app.action

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import app.adapters.AnalyticsLogger
import app.adapters.PreferenceStore
import com.clevertap.android.sdk.CleverTapAPI
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import com.getkeepsafe.taptargetview.TapTargetView
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * Served screens (stubs/server/views/24xx.json) whose taps run the list, date, conditional, delay,
 * vibrate, clipboard, status bar, analytics and tutorial actions.
 */
@RunWith(RobolectricTestRunner::class)
class ActionScreens2Test {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ServerScreens.start()
    }

    @After
    fun tearDown() {
        ServerScreens.stop(server)
    }

    private fun screen(viewId: Int, first: String): EventActivity {
        val activity = ServerScreens.open(viewId).get()
        // Waits until the served screen has rendered its first text, so a screen that never shows
        // it fails here and not at a later tap.
        assertTrue(await { first in texts(activity) })
        return activity
    }

    private fun tap(activity: AppCompatActivity, id: Int) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // view without an action. Idling the main looper then runs any work the action posted.
        assertTrue(activity.findViewById<View>(id).performClick())
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun clipboardText(): String? =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * The Robolectric vibrator shadow reports the duration of the last vibration in milliseconds.
     */
    private fun vibratedFor(): Long = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator).milliseconds

    @Test
    fun copyToClipboardCopiesTheTappedCardsTextThenRunsOnSuccess() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2402)
        assertEquals("PAY-2401", clipboardText())
        // onSuccess vibrates for the default 200 ms.
        assertEquals(200L, vibratedFor())
    }

    @Test
    fun vibrateVibratesForTheGivenDuration() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2404)
        assertEquals(150L, vibratedFor())
    }

    @Test
    fun statusBarActionColoursTheStatusBarAndLaysOutBehindIt() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2405)
        // toInt keeps the bits of the opaque ARGB literal as a signed Int, so it can be compared
        // with statusBarColor.
        assertEquals(0xFF123456.toInt(), activity.window.statusBarColor)
        // The action must set FLAG_LAYOUT_NO_LIMITS, which is the window flag that lets the
        // content lay out behind the status bar.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0)
    }

    @Test
    fun conditionalRunsTheBranchTheScreensValueMatches() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2406)
        assertEquals("known payment", clipboardText())
    }

    @Test
    fun delayHoldsTheNextActionOfTheChain() {
        val activity = screen(2401, "PAY-2401")
        val start = System.nanoTime()
        tap(activity, 2407)
        assertEquals("after the delay", clipboardText())
        // The clipboard already holds the delayed text when tap returns, and the wall-clock check
        // shows that at least 300 ms of real time passed before it was copied.
        assertTrue(System.nanoTime() - start >= 300_000_000L)
    }
    @Test
    fun datePickerWritesThePickedDateAndTimeIntoTheNamedCard() {
        val activity = screen(2402, "Sale date")
        tap(activity, 2422)
        val dates = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so month 0 is January and the card shows "05
        // Jan, 2024".
        dates.updateDate(2024, 0, 5)
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(await { "05 Jan, 2024" in texts(activity) })

        tap(activity, 2423)
        val withTime = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 11 is December. Idling the looper after confirming the date lets the action open
        // its time picker before the test fetches the latest dialog.
        withTime.updateDate(2023, 11, 31)
        withTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val times = ShadowDialog.getLatestDialog() as TimePickerDialog
        // 14:05 appears in 12-hour form as "02:05 PM" after the date.
        times.updateTime(14, 5)
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(await { "31 Dec, 2023 02:05 PM" in texts(activity) })
    }

    @Test
    fun datePickerMinusRuleSetsTheLimitThatManyYearsBack() {
        val activity = screen(2402, "Sale date")
        tap(activity, 2426)
        val dates = ShadowDialog.getLatestDialog() as DatePickerDialog
        // maxDate is in epoch milliseconds; loading it into a Calendar gives its year, which must
        // be 18 below the current year.
        val limit = Calendar.getInstance().apply { timeInMillis = dates.datePicker.maxDate }
        assertEquals(Calendar.getInstance()[Calendar.YEAR] - 18, limit[Calendar.YEAR])
    }

    @Test
    fun analyticsSendsEventsAndProfileToCleverTapAndEventsAndScreensToFirebase() {
        // The profile and event values are read from these preferences, so they are written before
        // the screen opens.
        PreferenceStore(app).putString("name", "Retailer 3210")
        PreferenceStore(app).putString("role", "owner")
        val cleverTap = CleverTapAPI.getDefaultInstance(app)!!
        val firebase = AnalyticsLogger.firebaseAnalytics
        // Only events sent after this count are examined, so earlier events in the same recorder
        // do not affect the check.
        val firebaseBefore = firebase.events.size
        val activity = screen(2402, "Sale date")
        tap(activity, 2424)

        assertEquals("Sale started", cleverTap.pushedEvents.last())
        // The amount is compared as text, whatever type the property map holds it as.
        assertEquals("150", cleverTap.pushedProperties.last()["amount"].toString())
        // Entries that resolve empty are left out of the profile.
        assertEquals(mapOf("Name" to "Retailer 3210"), cleverTap.profiles.last())
        val sent = firebase.events.drop(firebaseBefore)
        // The event is sent first and the screen view second; each recorded entry pairs a name
        // with its bundle.
        assertEquals(listOf("New_sale", "Track_Screen"), sent.map { it.first })
        val event = sent[0].second!!
        assertEquals("Start", event.getString("Action"))
        assertEquals("Sale date", event.getString("Label"))
        assertEquals(1299L, event.getLong("eventValue"))
        // User_role comes from the "role" preference stored at the start of the test.
        assertEquals("owner", event.getString("User_role"))
        assertEquals("Sales", sent[1].second!!.getString("Screen_Name"))
    }

    @Test
    fun tapTargetActionSpotlightsTheViewUntilItsShownOften() {
        val activity = screen(2402, "Sale date")
        val decor = activity.window.decorView as ViewGroup
        tap(activity, 2425)
        // The spotlight is searched for among the decor view's direct children.
        val spotlights = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>()
        assertEquals(1, spotlights.size)
        // After one showing, the stored count in "showMinTimes" reads "3" as text.
        assertEquals("3", PreferenceStore(app).getString("showMinTimes"))

        // A stored count other than 120 shows no more spotlights.
        spotlights[0].dismiss(false)
        tap(activity, 2425)
        // No TapTargetView among the decor's children shows that the second tap added no
        // spotlight.
        assertTrue((0 until decor.childCount).none { decor.getChildAt(it) is TapTargetView })
    }
    private fun listScreen(): EventActivity {
        // Two rows have id 1 and a name, one row with id 2 carries expandable groups, and one row
        // with id 3 carries its own view JSON with a "<name>" placeholder. Only the id 1 rows show
        // as customer rows at first.
        val rows = JSONArray()
            .put(JSONObject().put("id", 1).put("name", "Alice"))
            .put(JSONObject().put("id", 1).put("name", "Bala"))
            .put(JSONObject().put("id", 2).put("groups", JSONArray().put(JSONObject().put("id", 5).put("title", "Cards")
                .put("content", JSONArray().put(JSONObject().put("id", 2436).put("label", "Visa"))))))
            .put(JSONObject().put("id", 3).put("name", "Chitra")
                .put("view", """{"type":"textView","id":2460,"text":"Customer <name>","width":-1,"height":-2}"""))
        // The rows reach the screen as a JSON string in the "apiAllData" extra, under "customers".
        val activity = ServerScreens.open(2403) { putExtra("apiAllData", JSONObject().put("customers", rows).toString()) }.get()
        // Waiting for the second row's text ensures the customer rows have been bound before any
        // test reads them.
        assertTrue(await { "Customer Bala" in texts(activity) })
        return activity
    }

    @Test
    fun listBuildsItsRowsFromTheBundleByItemType() {
        val activity = listScreen()
        assertEquals(listOf("Customer Alice", "Customer Bala"), texts(activity).filter { it.startsWith("Customer ") })
    }

    @Test
    fun expandableListBuildsGroupsAndChildrenFromItsRowsData() {
        val activity = listScreen()
        assertTrue(await { "Group Cards" in texts(activity) })
        val groups = activity.findViewById<ExpandableListView>(2434)
        // A group's children are not shown until the group is expanded.
        assertTrue("Item Visa" !in texts(activity))
        // The user taps the group.
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0))
        assertTrue(await { "Item Visa" in texts(activity) })
    }

    @Test
    fun listViewUpdateRemovesAndInsertsRows() {
        val activity = listScreen()
        // After this tap, the first customer row is gone and the second row remains.
        tap(activity, 2439)
        assertTrue(await { "Customer Alice" !in texts(activity) })
        assertTrue("Customer Bala" in texts(activity))

        // A row's button inserts the card its data carries, filled from the same data, on top.
        assertTrue(await { activity.findViewById<View>(2438) != null })
        tap(activity, 2438)
        // The inserted row fills "<name>" from its own data and goes to position 0, ahead of the
        // remaining row.
        assertTrue(await { texts(activity).filter { it.startsWith("Customer ") } == listOf("Customer Chitra", "Customer Bala") })
    }
    @Test
    fun walkThroughShowsItsStepsOneAfterAnotherOnTheirCards() {
        val activity = screen(2404, "Today's total")
        val decor = activity.window.decorView as ViewGroup
        // Returns the only step view among the decor's direct children, or null when none or more
        // than one is shown.
        fun step() = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<yg.g_2>().singleOrNull()
        tap(activity, 2443)

        val first = step()!!
        assertEquals(listOf("Totals", "Today's sales add up here"), texts(first))
        // Each step is anchored on a card: the first on 2441 and the second on 2442.
        assertEquals(2441, first.target.view.id)
        // A tap on the step dismisses it and shows the next.
        first.performClick()
        val second = step()!!
        assertEquals("Sell", second.titleView.text.toString())
        assertEquals(2442, second.target.view.id)
        second.performClick()
        // Once the second step is tapped away, no step remains.
        assertEquals(null, step())
    }
    /** Runs a conditional on screen 2401 whose branches copy "yes"/"no"; returns what was copied. */
    private fun decide(activity: EventActivity, items: String, extras: JSONObject? = null, more: String = ""): String? {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).clearPrimaryClip()
        // The caller's extra keys are spliced in through more, ahead of "conditions", so a
        // non-empty more must end with a comma.
        val json = JSONObject("""{"type":"conditional",$more "conditions":{"items":$items}}""")
        // The action is built on the screen card's payload and executed with the same extras.
        // blockingFirst waits for the first emission, and by then the chosen branch has copied its
        // text.
        Action.Factory.createWithParent(activity.card!!.payload, json, extras)!!.execute(extras).blockingFirst()
        return clipboardText()
    }

    /**
     * Builds one condition item with two operands and one operator. operatorType is left empty for
     * numeric comparison or set to "String", and each outcome copies "yes" or "no".
     */
    private fun condition(op1: String, operator: String, op2: String, type: String = "") = """{
        "operands":[$op1,$op2], "operators":["$operator"], "operatorType":"$type",
        "onConditionSuccess":{"type":"copyToClipboard","value":"yes"},
        "onConditionFail":{"type":"copyToClipboard","value":"no"}}"""

    /**
     * An operand of type "default" supplies its literal value.
     */
    private fun value(v: String) = """{"type":"default","value":"$v"}"""

    @Test
    fun conditionalComparesNumbersAsNumbersAndFallsBackToText() {
        val activity = screen(2401, "PAY-2401")
        assertEquals("yes", decide(activity, "[${condition(value("10"), ">", value("9"))}]"))
        // 5 and 5.0 are equal as numbers but not as text, so "yes" shows the numeric path was
        // taken.
        assertEquals("yes", decide(activity, "[${condition(value("5"), "==", value("5.0"))}]"))
        // 5 <= 4.5 is false numerically, which gives "no".
        assertEquals("no", decide(activity, "[${condition(value("5"), "<=", value("4.5"))}]"))
        // Text that is not a number is compared as text, whatever the operator.
        assertEquals("yes", decide(activity, "[${condition(value("abc"), ">", value("abc"))}]"))
        // String operators: "==" matches any of a pipe-separated list, "!=" compares whole.
        assertEquals("no", decide(activity, "[${condition(value("B"), "==", value("A|C"), "String")}]"))
        // "A|C" != "A" holds because the whole text is compared, not its pipe-separated parts.
        assertEquals("yes", decide(activity, "[${condition(value("A|C"), "!=", value("A"), "String")}]"))
    }

    @Test
    fun conditionalReadsApiValuesFromRefJsonAndTheActionsData() {
        val activity = screen(2401, "PAY-2401")
        // An "api" operand reads the named key from the action's data.
        val api = """{"type":"api","value":"status"}"""
        // Without refValue the api data is empty: a missing value reads "NA", equal only to "NA".
        assertEquals("no", decide(activity, "[${condition(api, "==", value("1"))}]", JSONObject().put("status", "1")))
        assertEquals("yes", decide(activity, "[${condition(api, "==", value("NA"))}]"))
        // With refValue, refJSON is merged first and the action's data wins on the same key.
        val ref = """"refValue":true, "refJSON":{"status":"0","amount":"5"},"""
        // refJSON sets status to "0", but the extras' "1" overrides it, so the condition holds.
        assertEquals("yes", decide(activity, "[${condition(api, "==", value("1"))}]", JSONObject().put("status", "1"), ref))
        // With no extras, refJSON's "0" is the only status, so comparing it with "1" fails.
        assertEquals("no", decide(activity, "[${condition(api, "==", value("1"))}]", null, ref))
    }

    @Test
    fun conditionalStopsAtIgnoreRestOnSuccessAndFollowsNestedConditions() {
        val activity = screen(2401, "PAY-2401")
        // The first item succeeds and sets ignoreRestOnSuccess, so the failing later item never
        // runs and "yes" stays copied.
        val stop = JSONObject(condition(value("1"), "==", value("1"))).put("ignoreRestOnSuccess", true)
        val later = JSONObject(condition(value("1"), "==", value("2")))
        assertEquals("yes", decide(activity, JSONArray().put(stop).put(later).toString()))
        // Without the flag, the later item also runs, and its "no" copy overwrites the earlier
        // "yes".
        assertEquals("no", decide(activity, JSONArray().put(JSONObject(condition(value("1"), "==", value("1")))).put(later).toString()))
        // A failing condition with the flag does not stop the ones after it.
        val failing = JSONObject(condition(value("1"), "==", value("2"))).put("ignoreRestOnSuccess", true)
        // The failing first item copies "no", and the second item then runs and copies "yes" over
        // it.
        assertEquals("yes", decide(activity, JSONArray().put(failing).put(JSONObject(condition(value("1"), "==", value("1")))).toString()))

        val nested = JSONObject(condition(value("1"), "==", value("1")))
        // The success branch holds a further conditions block instead of an action; its inner item
        // compares the "role" preference as a String.
        nested.put("onConditionSuccess", JSONObject().put("conditions", JSONObject().put("items", JSONArray().put(
            JSONObject(condition("""{"type":"sharedPref","value":"role"}""", "==", value("owner"), "String"))))))
        PreferenceStore(app).putString("role", "owner")
        assertEquals("yes", decide(activity, JSONArray().put(nested).toString()))
        PreferenceStore(app).putString("role", "clerk")
        // With "clerk", the outer condition still passes but the inner one fails, so the "no"
        // comes from the nested fail branch.
        assertEquals("no", decide(activity, JSONArray().put(nested).toString()))
    }
    @Test
    fun listFedByItsRowsDataStoresPrefsAndBundleValuesThenBuildsItsRows() {
        // Two lines with id 9 sit under one shop with id 1, and the list builds its rows from the
        // shop's lines.
        val lines = JSONArray().put(JSONObject().put("id", 9).put("sku", "A1")).put(JSONObject().put("id", 9).put("sku", "B2"))
        val shop = JSONObject().put("id", 1).put("shopName", "Main St").put("lines", lines)
        val activity = ServerScreens.open(2405) { putExtra("apiAllData", JSONObject().put("shops", JSONArray().put(shop)).toString()) }.get()

        assertTrue(await { "Line B2" in texts(activity) })
        assertEquals(listOf("Line A1", "Line B2"), texts(activity).filter { it.startsWith("Line ") })
        // Besides building rows, the list stores shopName in preferences, the shop as JSON in the
        // "shopData" extra, and the list key "shops" in the "screen" extra.
        assertEquals("Main St", PreferenceStore(app).getString("shopName"))
        assertEquals("Main St", JSONObject(activity.intent.getStringExtra("shopData")!!).getString("shopName"))
        assertEquals("shops", activity.intent.getStringExtra("screen"))
    }
}
