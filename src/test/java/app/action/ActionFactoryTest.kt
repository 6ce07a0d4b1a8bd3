/*
 * Checks Action.Factory against a real rendered card. A table of 74 type strings gives the class
 * the factory must build for each one. Unknown or absent types and a null card must give null, and
 * a parent with nested "actions" must emit only after its children have run. screenCard builds the
 * card every test uses: it starts EventActivity with ActivityId 1 and renders a linear layout
 * holding one textView with id 2, which is the id the action JSON targets.
 */
package app.action

import android.content.Intent
import android.widget.FrameLayout
import app.card.BaseComponent
import com.galsavik.poslite.EventActivity
import lc.SecurityCheckAction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Action.Factory builds, from action JSON on a card of a real EventActivity, the action class each
 * "type" names; unknown types and a missing card give no action.
 */
@RunWith(RobolectricTestRunner::class)
class ActionFactoryTest {

    /**
     * linkedMapOf keeps the listed order, so the loop checks types in that order. A repeated key
     * would silently collapse into one entry and change the size the test asserts, so each type
     * must appear exactly once. Several types map to the same class.
     */
    private val types: Map<String, Class<*>> = linkedMapOf(
        "api" to JsonActionRunner::class.java,
        "alert" to AlertDialogAction2::class.java,
        "toast" to ToastAction::class.java,
        "snackBar" to SnackbarAction::class.java,
        "analytics" to PushEventHandler::class.java,
        "fragment" to FragmentAction::class.java,
        "mapFragment" to MapDialogAction::class.java,
        "mapActivity" to ActivityAction::class.java,
        "activity" to ActivityAction::class.java,
        "permission" to PermissionAction::class.java,
        "url" to OpenUrlAction::class.java,
        "list" to DataSyncAction::class.java,
        "sms" to ViewAction2::class.java,
        "delay" to DelayAction::class.java,
        "setEditText" to TextReplaceAction::class.java,
        "textChangeListen" to MarginTdsAction::class.java,
        "setText" to SetTextTask::class.java,
        "datePicker" to DatePickerAction::class.java,
        "utility" to UtilityAction::class.java,
        "expandableList" to ApiContentAction::class.java,
        "saveToPreference" to TypedAction::class.java,
        "arrayManipulation" to EventTask::class.java,
        "listViewUpdate" to UpdateViewAction::class.java,
        "refreshView" to EventTask::class.java,
        "tapTargetAction" to ShowTutorialAction::class.java,
        "walkThrough" to IntroAction::class.java,
        "otpAction" to ViewAction2::class.java,
        "prefActions" to PrefAction::class.java,
        "securityCheck" to SecurityCheckAction::class.java,
        "conditional" to MiscAction::class.java,
        "vibrate" to MiscAction::class.java,
        "copyToClipboard" to MiscAction::class.java,
        "statusBarAction" to MiscAction::class.java,
        "onScratchAction" to ScratchCardAction::class.java,
        "bottomSheetDialog" to TypedAction::class.java,
        "customDialog" to AlertDialogAction::class.java,
        "closeDrawer" to CardAction::class.java,
        "playAudio" to CardAction::class.java,
        "setKeyValue" to CardAction::class.java,
        "imageIntent" to CardAction::class.java,
        "setBackgroundColor" to ViewAction::class.java,
        "requestFocusAction" to ViewAction::class.java,
        "setParentVisibility" to ViewAction::class.java,
        "setViewPager2CurrentPage" to ViewAction::class.java,
        "setColorFilter" to ViewAction::class.java,
        "setVisibility" to ViewAction::class.java,
        "proxyClick" to ClickViewAction::class.java,
        "animation" to ResetAction::class.java,
        "setupPageIndicatorAdaptor" to PostDelayedAction::class.java,
        "onBack" to ActivityBusAction::class.java,
        "clearPref" to TypedAction::class.java,
        "bus" to EventTask::class.java,
        "splitText" to SavePreferencesAction::class.java,
        "setCheckBox" to CheckBoxAction::class.java,
        "remainder" to AlarmAction::class.java,
        "inAppUpdate" to InAppUpdateAction::class.java,
        "downloadfile" to FileDownloadAction::class.java,
        "get_api" to FileDownloadAction2::class.java,
        "validatePref" to CheckValueAction::class.java,
        "navFragment" to TypedAction::class.java,
        "downloadBase64File" to FileDownloadAction::class.java,
        "respToPreference" to ContentReorderAction::class.java,
        "changeIdicatorPosition" to AutoScrollAction::class.java,
        "downloadImage" to DownloadImageAction::class.java,
        "setTitle" to SetTextAction::class.java,
        "setSpinner" to SpinnerValueAction::class.java,
        "setColor" to ViewAction2::class.java,
        "viewpager2AutoScroll" to AutoSlideAction::class.java,
        "app" to CardAction::class.java,
        "click" to ViewAction2::class.java,
        "bottomSheetFragment" to ShowBottomSheetAction::class.java,
        "smsUserConsent" to SmsConsentAction::class.java,
        "inAppRating" to InAppReviewAction::class.java,
        "setImage" to ImageLoadAction::class.java
    )

    private fun screenCard(): BaseComponent<*> {
        // The ActivityId extra is set before setup, so the activity runs its full create, start
        // and resume cycle with that screen id.
        val intent = Intent(RuntimeEnvironment.getApplication(), EventActivity::class.java).putExtra("ActivityId", 1)
        val activity = Robolectric.buildActivity(EventActivity::class.java, intent).setup().get()
        val json = JSONObject("""{"type":"linear","id":1,"rows":[{"type":"textView","id":2,"text":"a"}]}""")
        // create can return null; the !! makes a bad layout JSON fail here instead of inside each
        // test.
        val card = BaseComponent.create(json, JSONObject(), FrameLayout(activity))!!
        // The card is rendered before any action is built, so actions see the card with its row
        // already in place.
        card.render(activity, true)
        return card
    }

    @Test
    fun factoryBuildsTheActionClassForEachType() {
        val card = screenCard()
        // The count guards the table itself: a dropped or repeated key changes the size from 74.
        assertEquals(74, types.size)
        for ((type, expected) in types) {
            // Each action JSON carries id 2, the textView row, so types that act on a view have
            // one to find. The empty third argument passes no extra data.
            val action = Action.Factory.createWithParent(card, JSONObject().put("type", type).put("id", 2), JSONObject())
            assertNotNull(type, action)
            // The comparison uses the exact runtime class, so a subclass of the expected class
            // also fails.
            assertEquals(type, expected, action!!.javaClass)
        }
    }

    @Test
    fun unknownTypeOrMissingCardGivesNoAction() {
        val card = screenCard()
        // The second call has an id but no "type", and the third passes no card; all three must
        // return null rather than throw.
        assertNull(Action.Factory.create(card, JSONObject().put("type", "noSuchAction")))
        assertNull(Action.Factory.create(card, JSONObject().put("id", 2)))
        assertNull(Action.Factory.create(null, JSONObject().put("type", "toast")))
    }

    @Test
    fun nestedActionsRunInOrderThenTheParentsOwnStep() {
        val card = screenCard()
        // Builds a setKeyValue action whose single value entry writes key "k" on element 2 with
        // the given value.
        val child = { value: String ->
            JSONObject().put("type", "setKeyValue").put("values",
                org.json.JSONArray().put(JSONObject().put("id", 2).put("key", "k").put("value", value)))
        }
        // Each child overwrites "k" on card 2; the parent (setKeyValue too) writes last.
        val parent = child("parent").put("actions", org.json.JSONArray().put(child("first")).put(child("second")))
        // Records the stored value of "k" each time the parent's stream emits an item.
        val seen = ArrayList<String?>()
        val target = (card as app.card.ContainerElement<*>).findById(2)
        // blockingSubscribe consumes the whole stream before the assertion runs. A single emission
        // that reads "parent" shows that the children wrote first, the parent's own write came
        // last, and only one item reached the subscriber.
        Action.Factory.create(card, parent)!!.execute()
            .doOnNext { seen.add(target.getStoredValue("k")) }
            .blockingSubscribe()
        assertEquals(listOf<String?>("parent"), seen)
    }
}
