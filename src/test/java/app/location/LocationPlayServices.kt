package app.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

/**
 * Test helper: Google Play services' fused location and settings clients are not on a Robolectric
 * device, so these answer from the platform's LocationManager (Robolectric's shadow stands in for
 * the GPS): the last known GPS fix, GPS updates while requested, and whether location is enabled
 * (if not, the system's location settings screen resolves it).
 */
object LocationPlayServices {

    /**
     * Replaces both clients on the given picker; the settings answer ignores the method and its
     * arguments.
     */
    fun install(picker: LocationPickerFragment, context: Context) {
        val manager = context.getSystemService(LocationManager::class.java)
        picker.mFusedLocationProviderClient = fusedClient(context)
        // Location off: the answer can be resolved by the system's location settings screen.
        val turnOn = PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
        picker.mSettingsClient = proxy(SettingsClient::class.java) { _, _ ->
            if (manager.isLocationEnabled) Tasks.forResult(null)
            else Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location off", turnOn)))
        }
    }

    /** The fused location client: the last known GPS fix, and GPS updates while requested. */
    fun fusedClient(context: Context): FusedLocationProviderClient {
        val manager = context.getSystemService(LocationManager::class.java)
        // Maps each callback to the platform listener made for it, so removeLocationUpdates can
        // find the listener to remove; each client has its own map.
        val listeners = HashMap<LocationCallback, LocationListener>()
        return proxy(FusedLocationProviderClient::class.java) { name, args ->
            when (name) {
                "getLastLocation" -> Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                "requestLocationUpdates" -> {
                    // Assumes the overload taking (request, callback, looper): the callback is at
                    // index 1 and the looper at 2; the request is unused and updates are as
                    // frequent as GPS gives them.
                    val callback = args[1] as LocationCallback
                    val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                    listeners[callback] = listener
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, args[2] as Looper)
                    Tasks.forResult<Void>(null)
                }
                "removeLocationUpdates" -> {
                    // A callback never registered finds no listener and removes nothing, yet still
                    // succeeds.
                    listeners.remove(args[0])?.let { manager.removeUpdates(it) }
                    Tasks.forResult<Void>(null)
                }
                else -> throw UnsupportedOperationException(name)
            }
        }
    }

    /**
     * Proxy passes null args for methods without parameters, hence the empty array; the cast
     * checks that the proxy implements the type.
     */
    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        })
}
