/*
 * Gets the device location for the web viewer and hands it back through the activity's viewer
 * fragment, either as JSON text or as the text "null". requestLocation checks the coarse location
 * permission. When it is granted, it asks the fused provider for the last known location;
 * otherwise it shows a rationale dialog or requests the fine and coarse permissions with code
 * 10011. The fused client and location request live in the companion, so every LocationHost shares
 * them and they are created on first use. LocationResultCallback sends lat/long JSON, or "null"
 * when no location came, and then removes location updates.
 */
package app.adapters

import app.log.Timber

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.action2.ViewActions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.galsavik.poslite.R
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class LocationHost(val context: Context){
    companion object {
        /**
         * Shared by all instances, so the context of whichever host calls getFusedClient first is
         * the one used to create the client.
         */
        private var fusedClient: FusedLocationProviderClient? = null
        private var locationRequest: LocationRequest? = null
    }

    val locationCallback = LocationResultCallback()
    fun requestLocation() {
        if (ContextCompat.checkSelfPermission(context,ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED){
            // This new host shares the same companion fusedClient, so the listener works with the
            // same client this instance would use.
            val host = LocationHost(context)
            host.getFusedClient().lastLocation.addOnSuccessListener(LocationSuccessListener(host, 0))
        }else{
            // When the activity should explain the fine permission, a dialog appears first, and
            // its Ok button makes the same request as the else branch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(ViewActions.findActivity(context), ACCESS_FINE_LOCATION)){
                val gson = Gson()
                val positiveListener = DialogInterface.OnClickListener { dialogInterface, which ->
                    ActivityCompat.requestPermissions(  ViewActions.findActivity(context), arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION ),10011)
                }
                // Cancel still sends "null" to the viewer, so the web side gets an answer even
                // though no location was read.
                val negativeListener=DialogInterface.OnClickListener { dialogInterface, which ->
                    dialogInterface?.dismiss()
                    val viewerFragment = ViewActions.findActivity(context).getViewerFragment()
                    viewerFragment?.sendResponseToWeb("null")
                }
                val errorMsg: String = context.getResources().getString(R.string.error_msg_first_time_consent)
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Permission Required")
                builder.setMessage(errorMsg)
                builder.setPositiveButton("Ok", positiveListener)
                builder.setNegativeButton("cancel", negativeListener)
                builder.show()

            }else{
                // The grant result arrives in the activity's onRequestPermissionsResult under
                // request code 10011.
                ActivityCompat.requestPermissions(  ViewActions.findActivity(context), arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION ),10011)
            }
        }

    }

    fun getFusedClient(): FusedLocationProviderClient {
        if (fusedClient == null) {
            fusedClient= LocationServices.getFusedLocationProviderClient(context)
        }
        return fusedClient!!
    }

    /**
     * Built once with a 1 second interval, fastest interval and maximum wait at high accuracy
     * priority; later calls return that same object.
     */
    fun getLocationRequest(): LocationRequest {
        if (Companion.locationRequest == null) {
            Companion.locationRequest = LocationRequest.create()
            Companion.locationRequest!!.interval = TimeUnit.SECONDS.toMillis(1)
            Companion.locationRequest!!.fastestInterval = TimeUnit.SECONDS.toMillis(1)
            Companion.locationRequest!!.maxWaitTime = TimeUnit.SECONDS.toMillis(1)
            Companion.locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        return Companion.locationRequest!!
    }
    /**
     * Removes only this instance's locationCallback from the shared client.
     */
    fun stopLocationUpdates() {
        getFusedClient().removeLocationUpdates(locationCallback)
    }

    inner class LocationResultCallback : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A result without a last location goes to LocationFallback instead of sending
            // coordinates.
            val currentBestLocation: Location? = locationResult.lastLocation
            if (currentBestLocation == null) {
                LocationFallback(this@LocationHost).invoke()
            } else {
                // For example, lat 12.5 and long 77.25 produce {"lat":12.5,"long":77.25}.
                val location:String = JSONObject()
                    .put("lat", currentBestLocation.latitude)
                    .put("long", currentBestLocation.longitude)
                    .toString()
                Timber.logVerbose("Location: $location")
                // Send the location to the viewer.
                if(ViewActions.findActivity(context) !=null){
                    val viewerFragment = ViewActions.findActivity(context).getViewerFragment()
                    viewerFragment?.sendResponseToWeb(location)
                }
                // Updates stop after the first location is sent, so each registration ends after
                // one answer.
                stopLocationUpdates()
            }
        }

        /**
         * Sends "null" to the viewer and stops updates on the given host, so the web side always
         * gets an answer when no fix is available.
         */
        inner class LocationFallback(private val host: LocationHost) : () -> Unit {
            override fun invoke() {
                Timber.logVerbose("Location information isn't available.")
                val viewerFragment = ViewActions.findActivity(host.context).getViewerFragment()
                viewerFragment?.sendResponseToWeb("null")
                host.stopLocationUpdates()
            }

        }
    }
}
