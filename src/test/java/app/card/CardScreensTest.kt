package app.card

import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import app.adapters.PreferenceStore
import com.facebook.shimmer.ShimmerFrameLayout
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.data.local.db.ViewsDb
import com.google.android.material.textfield.TextInputLayout
import model.Payload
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
import stubserver.StubServer
import textinput.TextInputContainer
import java.time.Duration

/**
 * Server screens of the card groups (stubs/server/views/2101-2104), opened in EventActivity as the
 * views cache serves them and used as a user would: the result is read on screen and in
 * preferences.
 */
@RunWith(RobolectricTestRunner::class)
class CardScreensTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceStore(app)

    @Before
    fun setUp() {
        server = ServerScreens.start()
        // Spinners tell their listener of a selection after layout, with the row's view, as on a
        // device (Robolectric's default calls it at once with no view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
        // The views cache outlives the test: the screens stored here leave it again.
        val views = ViewsDb.getInstance(app).viewDao()
        (2101..2104).forEach { views.indexOf(Payload().apply { version = it }) }
        ServerScreens.stop(server)
    }

    @Test
    fun containersLayTheirChildrenOutByTheirRules() {
        prefs.putString("role", "retailer")
        val activity = ServerScreens.open(2101).get()
        assertTrue(await { "Highlighted" in texts(activity) && activity.view<View>(2132).height > 0 })
        val dp = app.resources.displayMetrics.density
        val shown = texts(activity)
        listOf("Card content", "Rounded content", "Left", "Right", "Top right", "Under it", "Scrolled 1", "Loading offers", "Cash", "UPI")
            .forEach { assertTrue(it, it in shown) }

        // card: margins from "margin" with "marginTop" overriding one side
        val card = activity.view<View>(2110).layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(8, 16, 8, 8).map { Math.round(it * dp) }, listOf(card.leftMargin, card.topMargin, card.rightMargin, card.bottomMargin))
        // constraint: "Right" starts where "Left" ends
        assertEquals(activity.view<View>(2121).right, activity.view<View>(2122).left)
        // focus codes 5 and 3: focusable as the system decides, and not focusable
        assertEquals(View.FOCUSABLE_AUTO, activity.view<View>(2120).focusable)
        assertEquals(View.NOT_FOCUSABLE, activity.view<View>(2130).focusable)
        // relative: aligned to the right edge, the second below the first
        val relative = activity.view<View>(2130)
        assertEquals(relative.width, activity.view<View>(2131).right)
        assertEquals(activity.view<View>(2131).bottom, activity.view<View>(2132).top)
        // scroll: 100 dp of content in a 60 dp window scrolls
        assertTrue(activity.view<ScrollView>(2140).canScrollVertically(1))
        assertTrue(activity.view<View>(2160) is ShimmerFrameLayout)

        // radio group: its buttons are shown and one choice at a time holds
        val group = activity.view<RadioGroup>(2150)
        assertEquals(2, group.childCount)
        activity.view<RadioButton>(2152).performClick()
        assertEquals(2152, group.checkedRadioButtonId)
        activity.view<RadioButton>(2151).performClick()
        assertEquals(2151, group.checkedRadioButtonId)
        assertTrue(!activity.view<RadioButton>(2152).isChecked)

        // visibility rules: a preference shows the retailer's row, not the distributor's
        assertEquals(View.VISIBLE, activity.view<View>(2170).visibility)
        assertEquals(View.GONE, activity.view<View>(2171).visibility)
        assertEquals(View.INVISIBLE, activity.view<View>(2172).visibility)
        assertEquals(0xFFFFCC00.toInt(), (activity.view<View>(2173).background as ColorDrawable).color)
        assertEquals(0.5f, activity.view<View>(2173).alpha)
        // table: numeric "rows" and "cols" lay colItems out as a grid
        assertEquals(listOf("Item", "Qty"), texts(activity.view<View>(2180)))
    }

    @Test
    fun textsFillFromPreferencesAndTheIntentAndSwitchLanguage() {
        prefs.putString("shopName", "Asha Stores")
        prefs.putString("mobile", "9876543210")
        val activity = ServerScreens.open(2102) {
            putExtra("customerName", "Ravi Kumar")
            putExtra("invoiceDate", "2026-03-12 14:05:00")
            putExtra("apiAllData", JSONObject().put("amount", "450").toString())
        }.get()
        assertTrue(await { "Welcome" in texts(activity) })

        assertEquals("Shop: Asha Stores", activity.text(2201))
        assertEquals("98XXXXXX10", activity.text(2202))
        assertEquals("Ravi Kumar", activity.text(2203))
        assertEquals("Due Rs 450", activity.text(2204))
        assertEquals("12 Mar 2026 | 02:05 PM", activity.text(2205))
        val html = activity.view<TextView>(2206).text
        assertEquals("Paid in full", html.toString())
        assertTrue((html as Spanned).getSpans(0, 4, StyleSpan::class.java).isNotEmpty())

        // Tapping the link in "Read the terms" runs its action.
        val terms = activity.view<TextView>(2207)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        assertEquals("yes", prefs.getString("termsRead"))

        // The language button stores the choice and tells the texts to switch.
        activity.view<View>(2209).performClick()
        assertTrue(await { activity.text(2208) == "Swagat hai" })
        assertEquals("hi", prefs.getString("language"))
    }

    @Test
    fun textEntryMovesThroughOtpBoxesAndValidatesTheForm() {
        prefs.putString("walletBalance", "1200")
        val activity = ServerScreens.open(2103) { putExtra("mobile", "9876543210") }.get()
        // The mobile field is prefilled from the intent.
        assertTrue(await { activity.text(2311) == "9876543210" })

        // OTP boxes: a digit moves on to the next box, backspace in an empty box moves back.
        activity.view<EditText>(2301).setText("4")
        assertTrue(await { activity.view<View>(2302).hasFocus() })
        activity.view<View>(2302).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertTrue(await { activity.view<View>(2301).hasFocus() })

        val submit = activity.view<View>(2350)
        fun submitShows(message: String): Boolean {
            submit.performClick()
            return await { message in texts(activity) } && prefs.getString("kycMobile").isEmpty()
        }
        activity.view<EditText>(2311).setText("98765")
        activity.view<EditText>(2330).setText("234123412345")
        activity.view<EditText>(2331).setText("abcde1234f")
        activity.view<EditText>(2332).setText("6000")
        assertTrue(submitShows("Enter the 10 digit mobile number"))
        assertEquals("Enter the 10 digit mobile number", activity.view<TextInputLayout>(2310).error)

        activity.view<EditText>(2311).setText("9876543210")
        assertTrue(submitShows("Enter a valid Aadhaar number"))
        activity.view<EditText>(2330).setText("234123412346")
        assertTrue(submitShows("Amount is above your wallet limit"))
        activity.view<EditText>(2332).setText("450")
        assertTrue(submitShows("Choose a plan"))
        activity.view<View>(2341).performClick()
        submit.performClick()
        assertTrue(await { prefs.getString("kycMobile") == "9876543210" })
        assertEquals("234123412346", prefs.getString("kycAadhaar"))
        assertEquals("ABCDE1234F", prefs.getString("kycPan"))
        assertEquals("450", prefs.getString("kycAmount"))

        // customEditText: its apply button runs its action once the email passes; its cross button
        // runs its own.
        val email = activity.view<TextInputContainer>(2320)
        email.mEditText.editText!!.setText("asha..stores@mail.in")
        email.mApplyButton.performClick()
        assertEquals("Enter a valid email", email.mEditText.error)
        assertEquals("", prefs.getString("emailApplied"))
        email.mEditText.editText!!.setText("asha@stores.in")
        email.mApplyButton.performClick()
        assertEquals("yes", prefs.getString("emailApplied"))
        assertEquals("", prefs.getString("emailCleared"))
        email.mCrossButton.performClick()
        assertEquals("yes", prefs.getString("emailCleared"))
    }

    @Test
    fun choiceWidgetsStoreTheChoiceAndGateTheForm() {
        var activity = ServerScreens.open(2104).get()
        assertTrue(await { "Continue" in texts(activity) && activity.findViewById<Spinner>(2430)?.selectedView != null })
        assertEquals("false", prefs.getString("termsAccepted"))

        val proceed = activity.view<View>(2440)
        proceed.performClick()
        assertTrue(await { "Please accept the terms" in texts(activity) })
        assertEquals("", prefs.getString("terms"))

        activity.view<CheckBox>(2410).performClick()
        assertEquals("true", prefs.getString("termsAccepted"))
        assertEquals(View.VISIBLE, activity.view<View>(2412).visibility)
        proceed.performClick()
        assertTrue(await { "Choose a plan" in texts(activity) })

        activity.view<RadioButton>(2422).performClick()
        assertEquals("upi", prefs.getString("payMode"))

        activity.view<Spinner>(2430).setSelection(1)
        assertTrue(await { prefs.getString("planName") == "Gold" })
        assertEquals("G1", prefs.getString("planId"))
        assertEquals("yes", prefs.getString("planChosen"))

        // The box without rules does not hold the form back.
        proceed.performClick()
        assertTrue(await { prefs.getString("terms") == "true" })
        assertEquals("false", prefs.getString("offers"))

        // A stored plan code preselects its plan.
        prefs.putString("planCode", "S1")
        activity = ServerScreens.open(2104).get()
        assertTrue(await { (activity.findViewById<Spinner>(2430)?.selectedView as? TextView)?.text == "Silver" })
    }

    private fun <T : View> EventActivity.view(id: Int): T = findViewById(id)

    private fun EventActivity.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()
}
