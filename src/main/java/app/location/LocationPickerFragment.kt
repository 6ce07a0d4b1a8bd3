package app.location

import android.content.Context
import androidx.fragment.app.DialogFragment
import org.json.JSONObject

/**
 * The location picker dialog of the "mapFragment" action. Its map is a Google Maps view and the
 * Maps SDK is not served, so this host shows no map: it keeps what the app's callers read — the
 * arguments it was opened with, its context and the request code of the location-settings
 * resolution.
 */
class LocationPickerFragment : DialogFragment() {
    @JvmField var mContext: Context? = null
    @JvmField val ACTIVITY_RESULT_REQUEST_CODE = REQUEST_CHECK_SETTINGS

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    companion object {
        const val REQUEST_CHECK_SETTINGS = 199

        /** The arguments of the picker last opened (its "result" config). */
        @JvmField var sArguments: JSONObject? = null

        @JvmStatic
        fun newInstance(arguments: JSONObject?): LocationPickerFragment {
            sArguments = arguments
            return LocationPickerFragment()
        }
    }
}
