package app.location

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.awaitStarted
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.security.EncryptedPreference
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
    fun withoutAPointConfirmWaitsAndAMapPointOpensTheResultScreen() {
        // Location is off: no fix comes, so confirm keeps the sheet open and posts nothing.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val activity = openScreen()
        click(activity, "Deliver here")
        val picker = awaitPicker(activity)
        val sheet = picker.requireView()
        sheet.findViewById<View>(R.id.location_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(picker.mSelectedLatLng)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("map_dialog_fragment"))

        // The map's camera centre is the point; without "startActivity" the result screen opens.
        picker.mGoogleMap!!.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
            com.google.android.gms.maps.model.LatLng(12.9716, 77.5946), 14.0f))
        sheet.findViewById<View>(R.id.location_confirm).performClick()
        val next = awaitStarted(activity, EventActivity::class.java)!!
        assertEquals(1001, next.getIntExtra("ActivityId", 0))
        assertEquals("12.9716", EncryptedPreference.getInstance(app, "encrypted_preferences").getString("latitude", null))
        assertFalse(activity.isFinishing)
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
