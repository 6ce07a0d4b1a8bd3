/*
 * Lets the user pick a map point in a bottom sheet, held in mSelectedLatLng. The map's resting
 * camera centre, a chosen search place and the device's own location all write that field, and the
 * last write wins. Creating the view attaches a new map fragment, connects the search field to the
 * prediction adapter and starts the chain of settings check, then permission request, then
 * location. The helper classes LocationCallbacks, ToolbarClickListener and MapSheetClickListener
 * each take a kind number that says which step they serve, and they call back into the public
 * members here. newInstance keeps its arguments in companion fields, so those fields describe the
 * last picker opened, not each instance.
 */
package app.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.TaskCallback
import com.galsavik.poslite.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject

/**
 * The location picker sheet of the "mapFragment" action: a map whose camera centre is the point
 * picked, a place search (PlacesAutoAdapter), the device's last location once the location settings
 * and permission allow it (LocationCallbacks), and the close and confirm controls
 * (MapSheetClickListener), which save the point and post it to the screen named in the arguments.
 */
class LocationPickerFragment : BottomSheetDialogFragment() {
    /**
     * Set in onAttach and not cleared on detach, so it keeps the last context the fragment was
     * attached to.
     */
    @JvmField var mContext: Context? = null
    @JvmField val ACTIVITY_RESULT_REQUEST_CODE = REQUEST_CHECK_SETTINGS

    /**
     * Null until the camera first comes to rest, a location fix arrives or a place is chosen; each
     * of these overwrites it.
     */
    @JvmField var mSelectedLatLng: LatLng? = null
    /**
     * Null until getMapAsync delivers the map, so every use goes through ?. and does nothing
     * before then.
     */
    @JvmField var mGoogleMap: GoogleMap? = null
    /**
     * The lateinit fields are assigned in onCreate, and reading one before that throws;
     * stopLocationUpdates checks this before using the client.
     */
    lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    lateinit var mSettingsClient: SettingsClient
    lateinit var locationRequest: LocationRequest
    lateinit var startActivityFlag: String

    /** Location updates asked for when no last location was known: the first fix is the point. */
    @JvmField val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location is ignored, and updates keep running until a usable
            // fix arrives.
            val location = result.lastLocation ?: return
            mSelectedLatLng = LatLng(location.latitude, location.longitude)
            // The !! relies on mSelectedLatLng having just been given a non-null value two lines
            // above.
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(mSelectedLatLng!!, 16.0f))
            // Stopping after the first fix turns the update request into a one-shot location
            // request.
            stopLocationUpdates()
        }
    }

    /**
     * registerForActivityResult has to run while the fragment is being created, so it sits in a
     * field initializer. The cast is needed because the one LocationCallbacks class serves several
     * callback types, and kind 0 is the permission answer.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField val mPermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        LocationCallbacks(this, 0) as ActivityResultCallback<Map<String, Boolean>>
    )

    /**
     * Kept so clearPredictions can reach the adapter; before onViewCreated it is null and
     * clearPredictions does nothing.
     */
    private var placesAdapter: PlacesAutoAdapter? = null
    /**
     * Views found by findCachedViewById, keyed by id; onDestroyView empties it so a new view
     * hierarchy is not given views from the old one.
     */
    private val viewCache = HashMap<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The place search's client needs Places initialized first.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext().applicationContext, getString(R.string.location_places_api_key))
        }
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        mSettingsClient = LocationServices.getSettingsClient(requireActivity())
        // High-accuracy updates every 10 000 ms and no more often than every 5 000 ms;
        // checkLocationSettings asks about this same request.
        locationRequest = LocationRequest.create()
            .setInterval(10_000L)
            .setFastestInterval(5_000L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.location_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // commitNow runs the transaction at once, so the new map fragment is in place before
        // getMapAsync is called on it.
        val mapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id.location_map, mapFragment).commitNow()
        mapFragment.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            // The point picked is the centre of the map wherever the camera comes to rest.
            googleMap.setOnCameraIdleListener { mSelectedLatLng = googleMap.cameraPosition.target }
            // A point set before the map was ready, for example by an early location fix, is
            // applied as soon as the map exists.
            mSelectedLatLng?.let { googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 16.0f)) }
        }

        val adapter = PlacesAutoAdapter(requireContext())
        // Kind 3 marks the place-selection role; PlaceFetchListener checks for a LocationCallbacks
        // here to reach onPlaceSelected.
        adapter.selectionListener = LocationCallbacks(this, 3)
        placesAdapter = adapter
        val predictions = view.findViewById<RecyclerView>(R.id.location_predictions)
        predictions.layoutManager = LinearLayoutManager(requireContext())
        predictions.adapter = adapter
        view.findViewById<EditText>(R.id.place_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank text such as "  " empties the list instead of asking for predictions; any
                // other text goes through the adapter's filter.
                if (s.isNullOrBlank()) clearPredictions() else adapter.filter.filter(s.toString())
            }
        })

        view.findViewById<View>(R.id.location_current).setOnClickListener(ToolbarClickListener(this, 0))
        view.findViewById<View>(R.id.location_clear).setOnClickListener(ToolbarClickListener(this, 1))
        val sheet = view.findViewById<FrameLayout>(R.id.location_sheet)
        val slideDown = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down)
        // Close (kind 0) and confirm (kind 1) share the same sheet and slide-down animation.
        view.findViewById<View>(R.id.location_close).setOnClickListener(MapSheetClickListener(sheet, slideDown, this, 0))
        view.findViewById<View>(R.id.location_confirm).setOnClickListener(MapSheetClickListener(sheet, slideDown, this, 1))

        // Runs on every view creation, so a recreated view goes through the settings, permission
        // and location steps again.
        checkLocationSettings(requireActivity())
    }

    override fun onDestroyView() {
        // Drops any pending one-shot update request together with the view.
        stopLocationUpdates()
        viewCache.clear()
        super.onDestroyView()
    }

    /** The view [id] of the sheet, looked up once. */
    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    /** Asks whether the location settings allow the request; if so the permission comes next. */
    @Suppress("UNCHECKED_CAST")
    fun checkLocationSettings(activity: FragmentActivity) {
        // Success goes to LocationCallbacks kind 2 and failure to TaskCallback. Both listeners are
        // bound to the activity, so the Tasks API removes them when that activity stops.
        val request = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
        mSettingsClient.checkLocationSettings(request)
            .addOnSuccessListener(activity, LocationCallbacks(this, 2) as OnSuccessListener<LocationSettingsResponse>)
            .addOnFailureListener(activity, TaskCallback(this, activity))
    }

    /** Asks for the location permissions (with a word first where the system wants one). */
    fun requestLocationPermission() {
        // Fine and coarse location are requested together, but the rationale test below looks only
        // at fine.
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // True when the system wants an explanation first, in which case the dialog is shown and
        // the system prompt is not launched here.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.location_permission_title)
                .setMessage(R.string.location_permission_message)
                .setPositiveButton(R.string.location_permission_allow, LocationPermissionClickListener(this))
                .setNegativeButton(R.string.location_permission_cancel, DismissClickListener())
                .show()
        } else {
            // The answer arrives in LocationCallbacks kind 0 as a map from each permission to
            // whether it was granted.
            mPermissionLauncher.launch(permissions)
        }
    }

    /** The device's last location becomes the point (LocationCallbacks.onComplete). */
    @Suppress("MissingPermission", "UNCHECKED_CAST")
    fun fetchLastLocation() {
        // The task's result is null when the device has no cached fix, and the kind 1 callback
        // receives it that way.
        mFusedLocationProviderClient.lastLocation
            .addOnCompleteListener(requireActivity(), LocationCallbacks(this, 1) as OnCompleteListener<Location>)
    }

    fun stopLocationUpdates() {
        // Stops the call from touching the client before onCreate has assigned it.
        if (this::mFusedLocationProviderClient.isInitialized) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback)
        }
    }

    /** A place picked in the search becomes the point; the list closes and shows its address. */
    fun onPlaceSelected(place: Place) {
        // A place fetched without a lat/lng changes nothing: no point, no camera move, no address.
        val latLng = place.latLng ?: return
        mSelectedLatLng = latLng
        mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f))
        (findCachedViewById(R.id.location_address) as? TextView)?.text = place.address ?: place.name
        // Empties the prediction list so the chosen row does not stay on screen.
        clearPredictions()
    }

    private fun clearPredictions() {
        val adapter = placesAdapter ?: return
        // Swaps in a new empty list and then redraws the whole list.
        adapter.predictions = ArrayList()
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val REQUEST_CHECK_SETTINGS = 199

        /** The arguments of the picker last opened (its "result" config). */
        @JvmField var sArguments: JSONObject? = null

        /** The screen ("resultActivityId") and its view ("resultViewId") the point is posted to. */
        @JvmField var resultActivityId = 0
        @JvmField var resultViewId = 0

        /** "startActivity" of the arguments: "false" closes the sheet on confirm, else opens the screen. */
        @JvmField var startActivity: Any? = null

        @JvmStatic
        fun newInstance(arguments: JSONObject?): LocationPickerFragment {
            // Overwrites the previous picker's arguments. A missing key gives 0 from optInt, and a
            // null arguments object gives 0, 0 and null.
            sArguments = arguments
            resultActivityId = arguments?.optInt("resultActivityId") ?: 0
            resultViewId = arguments?.optInt("resultViewId") ?: 0
            startActivity = arguments?.opt("startActivity")
            // The fragment is returned without Bundle arguments; what it is opened with lives only
            // in the companion fields.
            return LocationPickerFragment()
        }
    }
}
