/*
 * Robolectric tests of ValidationRules against a small form that setUp builds from JSON and
 * renders in a real EventActivity: two text inputs, a visible text, a hidden text and a button.
 * Each rule is written as JSON and read into CardValidationModel with Gson. check then passes the
 * rule to ValidationRules.validateInput along with the text under test and an optional component
 * id. Cross-field rules read other components of the same form, so type fills an input before the
 * rule that reads it. The last test builds ValidationRules from a config and the button and calls
 * isValid on combined field groups.
 */
package app.card

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.action.ValidationRules
import app.adapters.PreferenceStore
import app.card2.CardValidationModel
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.FakeAndroidKeyStore
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules a screen's "validate" entries name (ValidationRules), read from JSON as the components
 * read them and checked against a rendered form.
 */
@RunWith(RobolectricTestRunner::class)
class CardValidationRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Rebuilt in setUp for each test, so values typed or stored by one test never reach another.
     */
    private lateinit var form: ContainerElement<*>

    @Before
    fun setUp() {
        // Robolectric provides no Android keystore, so a fake one is installed before the activity
        // is built.
        FakeAndroidKeyStore.install()
        val activity = Robolectric.buildActivity(EventActivity::class.java,
            Intent(app, EventActivity::class.java).putExtra("ActivityId", 1)).setup().get()
        // Widths and heights of -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT; 54 is
        // the component the hidden-component check expects to end up GONE.
        val json = JSONObject("""{"type":"linear","id":50,"width":-1,"height":-1,"rows":[
            {"type":"textInput","id":51,"width":-1,"height":-2,"editText":{"type":"editText","id":510,"width":-1,"height":-2}},
            {"type":"textInput","id":52,"width":-1,"height":-2,"editText":{"type":"editText","id":520,"width":-1,"height":-2}},
            {"type":"textView","id":53,"text":"Gold","width":-1,"height":-2},
            {"type":"textView","id":54,"text":"Hidden","visibility":0,"width":-1,"height":-2},
            {"type":"button","id":55,"text":"Go","width":-2,"height":-2}]}""")
        // create returns the root as its general type; the cast gives access to findById over the
        // children.
        form = BaseComponent.create(json, JSONObject(), FrameLayout(activity)) as ContainerElement<*>
        // Rendering first gives every component its view, which the cross-field and visibility
        // checks read.
        form.render(activity, true)
    }

    /**
     * Gson fills the model's fields from the matching JSON keys and ignores keys it has no field
     * for.
     */
    private fun rule(json: String): CardValidationModel = Gson().fromJson(json, CardValidationModel::class.java)

    /**
     * An id of -1 stands for no component, which the keyValue rules need to find their target.
     */
    private fun check(json: String, text: String, id: Int = -1) = ValidationRules.validateInput(rule(json), form, text, id)

    /**
     * Writes into the input's text field, where the rules that name this id read it.
     */
    private fun type(id: Int, text: String) = (form.findById(id) as TextInputField).setText2(text)

    @Test
    fun textRulesCheckLengthPatternEmailAndTheAadhaarChecksum() {
        // "length" is exact: 10 digits pass and 5 fail, while skipEmpty lets an empty text pass
        // the same rule.
        assertTrue(check("""{"type":"length","value":"10"}""", "9876543210"))
        assertFalse(check("""{"type":"length","value":"10"}""", "98765"))
        assertTrue(check("""{"type":"length","value":"10","skipEmpty":true}""", ""))
        // minLength 3 fails on exactly three characters while equalsMoreThanLength passes them, so
        // minLength needs more than its value.
        assertFalse(check("""{"type":"minLength","value":"3"}""", "abc"))
        assertTrue(check("""{"type":"equalsMoreThanLength","value":"3"}""", "abc"))

        // regex 1 makes the value a pattern; the 11-character text below fails, so the pattern
        // must match the whole text.
        val pan = """{"regex":1,"value":"[A-Z]{5}[0-9]{4}[A-Z]"}"""
        assertTrue(check(pan, "ABCDE1234F"))
        assertFalse(check(pan, "ABCDE1234FX"))

        // The api entry names a built-in check; a double dot in the local part and a domain
        // starting with a dot both fail it.
        val email = """{"regex":1,"api":["emailValidation"],"value":""}"""
        assertTrue(check(email, "asha@stores.in"))
        assertFalse(check(email, "asha..stores@mail.in"))
        assertFalse(check(email, "asha@.in"))

        val aadhaar = """{"regex":1,"api":["aadharValidation"],"value":""}"""
        assertTrue(check(aadhaar, "234123412346"))
        // The two numbers differ only in the last digit, which the checksum decides; a letter
        // anywhere fails.
        assertFalse(check(aadhaar, "234123412345"))
        assertFalse(check(aadhaar, "2341234123A6"))
    }

    @Test
    fun preferenceRulesCompareTheStoredValueAndApplyTheirOutcome() {
        PreferenceStore(app).putString("walletBalance", "1200")
        // The stored balance is compared with the formatted value. On success the text must be at
        // most minBalance, and on error the default "false" fails the rule.
        val limit = """{"type":"prefActions","fromPrefActions":{"key":"walletBalance","compareType":"greaterThan","value":"%s",
            "onSuccess":{"type":"lessThanEquals","minBalance":5000},"onError":{"default":"false"}}}"""
        // 1200 > 0 holds, so the onSuccess rule runs: 450 <= 5000 passes.
        assertTrue(check(limit.format("0"), "450"))
        // Same branch, but 6000 > 5000 fails.
        assertFalse(check(limit.format("0"), "6000"))
        // 1200 > 2000 does not hold, so onError's default "false" fails the rule whatever the
        // text.
        assertFalse(check(limit.format("2000"), "450"))
        // 1200 < 2000 holds, and with no onSuccess rule the text "x" is not checked.
        assertTrue(check("""{"type":"prefActions","fromPrefActions":{"key":"walletBalance","compareType":"lessThan","value":"2000"}}""", "x"))
        // Without a stored-value rule, the text may hold only letters, digits and the listed signs.
        assertTrue(check("""{"type":"prefActions","valueSpclChars":["-","/"]}""", "12/B-4"))
        // "#" is neither a letter, a digit nor a listed sign.
        assertFalse(check("""{"type":"prefActions","valueSpclChars":["-","/"]}""", "12#B"))
    }

    @Test
    fun crossFieldRulesReadTheOtherComponents() {
        // Rules that name id 51 now read "4321" from that input.
        type(51, "4321")
        // A confirmation must equal the first field; a value listed as forbidden never passes.
        assertTrue(check("""{"type":"equals","id":[51]}""", "4321"))
        assertFalse(check("""{"type":"equals","id":[51]}""", "4312"))
        // The forbidden value fails even though it does not equal field 51.
        assertFalse(check("""{"type":"notEquals","id":[51],"valueToEqual":"0000"}""", "0000"))
        // "contains" passes when the text includes the other component's text, "Gold".
        assertTrue(check("""{"type":"contains","id":[53]}""", "Gold plan"))

        // keyValue: the value a component holds under the key, compared with a value or another field.
        val plan = form.findById(53)
        // Fails while component 53 holds no planId, and passes once putValue stores G1.
        assertFalse(check("""{"type":"keyValue","subType":"empty","key":"planId"}""", "", 53))
        plan.putValue("planId", "G1")
        assertTrue(check("""{"type":"keyValue","subType":"empty","key":"planId"}""", "", 53))
        // The stored "G1" matches "g1", so this comparison ignores case.
        assertTrue(check("""{"type":"keyValue","subType":"equals","key":"planId","value":"g1"}""", "", 53))
        type(52, "G1")
        // valueFrom reads the comparison value from input 52, which holds "G1".
        assertTrue(check("""{"type":"keyValue","subType":"equals","key":"planId","valueFrom":{"id":52}}""", "", 53))
        assertFalse(check("""{"type":"keyValue","subType":"notEquals","key":"planId","valueFrom":{"id":52}}""", "", 53))
        // A hidden component passes; through validateText (no component id) a keyValue rule fails.
        assertTrue(check("""{"type":"keyValue","subType":"empty","key":"planId"}""", "", 54))
        // validateText has no component to read the key from, so the keyValue rule fails.
        assertFalse(ValidationRules.validateText(rule("""{"type":"keyValue","subType":"empty","key":"planId"}"""), form, ""))
        assertEquals(View.GONE, form.findById(54).view.visibility)
    }

    @Test
    fun combinedFieldsCheckTheirJoinedLengthAndRunTheErrorAction() {
        // Joined, the two inputs hold 3 + 2 = 5 characters.
        type(51, "123")
        type(52, "45")
        val config = JSONObject("""{"validateIdsCombine":[{"ids":[51,52],"type":"length","value":6,
            "error":{"type":"saveToPreference","values":[{"id":"combinedError","value":"short"}]}}]}""")
        val button = form.findById(55)
        // 5 is short of the required 6, so isValid fails and the group's error action runs.
        assertFalse(ValidationRules(config, button).isValid())
        // The error action wrote its listed value to preferences.
        assertEquals("short", PreferenceStore(app).getString("combinedError"))

        type(52, "456")
        // 3 + 3 = 6 now meets the length.
        assertTrue(ValidationRules(config, button).isValid())
        // Each group checks the length of its own fields only.
        val groups = JSONObject("""{"validateIdsCombine":[{"ids":[51,52],"type":"length","value":6},{"ids":[51],"type":"length","value":3}]}""")
        // Both groups pass: 6 characters for 51 and 52 together, and 3 for 51 alone.
        assertTrue(ValidationRules(groups, button).isValid())
    }
}
