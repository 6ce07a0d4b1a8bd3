package app.bridge

import app.adapters.KeyboardHelper
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.location.GpsDialogHelper
import org.json.JSONObject

/**
 * A [JavascriptInterface] implementation for [WebView] that provides access
 * to device location to the web page.
 *
 * @param view The [WebView] hosting the page.
 * @param viewJson The [JSONObject] associated with the view.
 */
class LocationJsInterface(
    val context: Context?,
    view: WebView?,
    viewJson: JSONObject?,
) {

    val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JavascriptInterface
    @SuppressLint("MissingPermission")
    fun getClientLocation() :String {

        var latLong = JSONObject()

        if (!KeyboardHelper.isGpsEnabled(locationManager)) {
            GpsDialogHelper(context!!).show()
        }

        // try passive first
        var location: Location? = locationManager.getLastKnownLocation(
            LocationManager.PASSIVE_PROVIDER
        )

        if (location == null) {
            // second try network
            location = locationManager.getLastKnownLocation(
                LocationManager.NETWORK_PROVIDER
            )
        }

        if (location == null) {
            // third try gps
            location = locationManager.getLastKnownLocation(
                LocationManager.GPS_PROVIDER
            )
        }

        if (location == null) {
            return latLong.toString()
        }

        latLong.put("latitude" , location.latitude)
        latLong.put("longitude" , location.longitude)

        return latLong.toString()
    }
}
