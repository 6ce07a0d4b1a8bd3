package app.location

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ResultCallback
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.awaitStarted
import com.galsavik.poslite.StartTestSupport.configBusListens
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.security.EncryptedPreference
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import app.sms.SmsRetrieverReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Device features of the location area on served screens: the map location picker, OTP from SMS, reminders. */
@RunWith(RobolectricTestRunner::class)
class LocationDeviceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = ServerScreens.start()
    }

    @After
    fun tearDown() {
        ServerScreens.stop(server)
    }

    @Test
    fun mapFragmentTakesTheLastLocationOrASearchedPlaceAndConfirmSavesPostsAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 19.0760; longitude = 72.8777; time = System.currentTimeMillis()
        })
        val activity = openScreen()

        click(activity, "Pick on map")
        val picker = awaitPicker(activity)
        // Settings allow it, the permission is held: the last fix is the point, the camera on it at zoom 16.
        assertTrue(await { picker.mSelectedLatLng != null })
        assertEquals(19.0760, picker.mSelectedLatLng!!.latitude, 1e-9)
        assertEquals(16.0f, picker.mGoogleMap!!.cameraPosition.zoom)

        // The place search lists this country's places the query begins; a tap makes one the point.
        val sheet = picker.requireView()
        sheet.findViewById<EditText>(R.id.place_search).setText("pun")
        val predictions = sheet.findViewById<RecyclerView>(R.id.location_predictions)
        assertTrue(await { predictions.childCount > 0 })
        assertEquals(listOf("Pune, Maharashtra, India"), texts(predictions))
        predictions.getChildAt(0).performClick()
        assertTrue(await { picker.mSelectedLatLng?.latitude == 18.5204 })
        assertEquals("Pune, Maharashtra, India", sheet.findViewById<TextView>(R.id.location_address).text.toString())
        assertEquals(0, predictions.adapter!!.itemCount)

        // Confirm: saved under the arguments' keys, posted to screen 2600, which runs its "gis" entry; the sheet closes.
        sheet.findViewById<View>(R.id.location_confirm).performClick()
        val prefs = EncryptedPreference.getInstance(app, "encrypted_preferences")
        assertEquals("18.5204", prefs.getString("shopLatitude", null))
        assertEquals("73.8567", prefs.getString("shopLongitude", null))
        assertTrue(await { "Shop location saved" in texts(activity) })
        assertEquals("18.5204", activity.intent.getStringExtra("latitude"))
        assertEquals("true", activity.intent.getStringExtra("mapConsent"))
        assertTrue(await { activity.supportFragmentManager.findFragmentByTag("map_dialog_fragment") == null })
    }

    @Test
    fun locationOffIsResolvedByTheSettingsScreenAndConfirmOpensTheResultScreenOnTheMapsCentre() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(false)
        val activity = openScreen()
        click(activity, "Deliver here")
        val picker = awaitPicker(activity)
        val sheet = picker.requireView()

        // Location is off: the system's settings screen is asked for (199), reporting to this picker.
        assertTrue(await { shadowOf(activity).lastIntentSenderRequest?.requestCode == LocationPickerFragment.REQUEST_CHECK_SETTINGS })
        assertTrue(activity.locationFragment === picker)
        // No point yet: confirm saves nothing and the sheet stays.
        sheet.findViewById<View>(R.id.location_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(picker.mSelectedLatLng)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("map_dialog_fragment"))

        // The user turns location on: the picker goes on to the permission and the last fix.
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 13.0827; longitude = 80.2707; time = System.currentTimeMillis()
        })
        activity.onActivityResult(LocationPickerFragment.REQUEST_CHECK_SETTINGS, Activity.RESULT_OK, null)
        assertTrue(await { picker.mSelectedLatLng?.latitude == 13.0827 })

        // Panning the map makes its centre the point; without "startActivity" confirm opens the result screen.
        picker.mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(12.9716, 77.5946), 14.0f))
        sheet.findViewById<View>(R.id.location_confirm).performClick()
        val next = awaitStarted(activity, EventActivity::class.java)!!
        assertEquals(1001, next.getIntExtra("ActivityId", 0))
        assertEquals("12.9716", EncryptedPreference.getInstance(app, "encrypted_preferences").getString("latitude", null))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun smsActionFillsTheOtpFromAnAllowedSendersText() {
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS)
        val activity = ServerScreens.open(2601).get()
        assertTrue(await { "Read OTP from SMS" in texts(activity) })
        click(activity, "Read OTP from SMS")
        shadowOf(Looper.getMainLooper()).idle()

        // A sender not listed is ignored; a listed one (any case) gives the regex's match.
        app.sendBroadcast(LocationSms.received("JX-OFFERS", "Code 111111 for the offer"))
        shadowOf(Looper.getMainLooper()).idle()
        // A listed sender's text without a code is passed over too.
        app.sendBroadcast(LocationSms.received("AD-GALPOS", "Your POS Lite order has shipped"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", editText(activity, 2611).text.toString())
        app.sendBroadcast(LocationSms.received("vm-galpos", "482913 is your POS login OTP. Ref 77"))
        assertTrue(await { editText(activity, 2611).text.toString() == "482913" })
    }

    @Test
    @Config(shadows = [LocationPlayServicesShadow::class], instrumentedPackages = ["com.google.android.gms.common.api"])
    fun smsUserConsentOpensTheConsentScreenAndFillsTheOtpOfTheConsentedText() {
        val screen = ServerScreens.open(2601)
        val activity = screen.get()
        assertTrue(await { "Ask to read the OTP" in texts(activity) })
        click(activity, "Ask to read the OTP")
        assertTrue(await { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is SmsRetrieverReceiver } })

        // Play services found a text and asks the user: the consent screen opens for result 100.
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        app.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent),
            SmsRetriever.SEND_PERMISSION
        )
        var request: ShadowActivity.IntentForResult? = null
        assertTrue(await { shadowOf(activity).nextStartedActivityForResult?.also { request = it } != null })
        assertEquals(consent.action, request!!.intent.action)
        assertEquals(100, request!!.requestCode)

        // The user allows it: the text comes back and its OTP fills the field.
        shadowOf(activity).receiveResult(request!!.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Use 739201 to sign in to POS Lite"))
        assertTrue(await { editText(activity, 2613).text.toString() == "739201" })

        // Closed, the screen leaves no consent listener on the config bus.
        assertTrue(configBusListens(ResultCallback::class.java))
        screen.pause().stop().destroy()
        assertFalse(configBusListens(ResultCallback::class.java))
    }

    @Test
    fun permissionActionWaitsForTheUsersAnswer() {
        val activity = ServerScreens.open(2601).get()
        assertTrue(await { "Allow the camera" in texts(activity) })
        click(activity, "Allow the camera")
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        assertNull(ShadowToast.getTextOfLatestToast())
        // The user allows it: onSuccess runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(await { ShadowToast.getTextOfLatestToast() == "Camera ready" })
    }

    @Test
    fun remaindersSetAlarmsWhoseNotificationsCallTheirNumbers() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = ServerScreens.open(2602).get()
        assertTrue(await { "Remind me to call" in texts(activity) })
        click(activity, "Remind me to call")
        shadowOf(Looper.getMainLooper()).idle()

        // The alarm is set for the served time and goes to AlarmReceiver.
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarmManager.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(1797750000000L, alarm.triggerAtMs)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        // It rings: the reminder notification (id = alarmId) with a Call action.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val reminder = notifications.getNotification(3318)!!
        assertEquals("Call the customer", shadowOf(reminder).contentTitle.toString())
        assertEquals("Order 3318 is ready for pickup", shadowOf(reminder).contentText.toString())
        assertEquals("Call", reminder.actions.single().title.toString())
        // From SDK 31 a PendingIntent must say whether it is mutable (else the platform throws).
        assertTrue(shadowOf(alarm.operation).isImmutable)
        assertTrue(shadowOf(reminder.actions.single().actionIntent).isImmutable)
        assertTrue(shadowOf(reminder.contentIntent).isImmutable)

        // A second reminder rings too: each Call button dials its own number.
        click(activity, "Remind me to call the supplier")
        shadowOf(Looper.getMainLooper()).idle()
        alarmManager.scheduledAlarms.single { it.triggerAtMs == 1797753600000L }.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        notifications.getNotification(3319)!!.actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tel:9123456780", shadowOf(app).nextStartedActivity!!.dataString)

        // Call: the notification goes and the dialer opens on the number.
        reminder.actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(3318))
        val dial = shadowOf(app).nextStartedActivity!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9876543210", dial.dataString)

        // Cancelling cancels the alarm's PendingIntent (which takes the alarm off the system's list).
        click(activity, "Cancel the reminder")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(alarm.operation).isCanceled)
    }

    private fun editText(activity: Activity, id: Int): EditText {
        fun find(view: View): EditText? = when {
            view is EditText && view.id == id -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)!!
    }

    private fun openScreen(): EventActivity {
        val activity = ServerScreens.open(2600).get()
        assertTrue(await { "Pick on map" in texts(activity) })
        // Play services' location clients are not on this device: the platform's location stands in.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is LocationPickerFragment) LocationPlayServices.install(f, app)
            }
        }, false)
        return activity
    }

    private fun awaitPicker(activity: EventActivity): LocationPickerFragment {
        assertTrue(await { (activity.supportFragmentManager.findFragmentByTag("map_dialog_fragment") as? LocationPickerFragment)?.view != null })
        return activity.supportFragmentManager.findFragmentByTag("map_dialog_fragment") as LocationPickerFragment
    }

    private fun click(activity: Activity, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        assertTrue(find(activity.window.decorView)!!.performClick())
    }
}
