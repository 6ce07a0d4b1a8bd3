package app.bulk

import akamai.AkamaiApiManager
import akamai.AkamaiViewsRequest
import android.content.Context
import android.net.Uri
import app.actions.TaskCallback
import app.adapters.PreferenceStore
import app.data.PathProvider
import app.future.NetworkConstraints
import app.future.WorkScheduler
import app.requestutil.BulkSource
import banner.BannerConstants
import com.clevertap.android.sdk.CleverTapAPI
import com.galsavik.poslite.api.workmanager.ViewsWorkManager
import com.galsavik.poslite.data.local.db.ViewsDb
import mainthread.MainThreadScheduler
import model.BaseResponse
import network.ApiCallBuilder
import org.json.JSONArray
import org.json.JSONObject
import reactive.ResultEmitter
import schedulers.WorkerSchedulers

/**
 * Serves card views, either from the local views store or from the remote download paths in the
 * companion.
 */
class BulkApi(val context: Context) : BulkSource {

    val prefs: PreferenceStore = PreferenceStore(context)
    val cleverTap: CleverTapAPI? = CleverTapAPI.getDefaultInstance(context)
    val viewsDao: PathProvider = ViewsDb.getInstance(context).viewDao
    val apiName: String = "getallcardviewdetails"

    init {
        // Card-view endpoint URL; the built value is not kept
        Uri.Builder()
            .scheme("https")
            .encodedAuthority("pos-api.example")
            .appendPath("PosApp")
            .appendPath("getallcardviewdetails")
            .toString()
    }

    /**
     * Written to prefs under VIEW_VERSION after a successful JSON fetch.
     */
    var lastSyncTag: String = ""

    /**
     * Reads stored segments on the secondary worker scheduler, maps them through
     * FetchAllViewsTask, and delivers the result on the main thread. AkamaiViewsCallback falls
     * back to this when a download fails.
     */
    fun loadAllViews(callback: ResultEmitter<JSONObject>) {
        viewsDao.segments
            .map(FetchAllViewsTask(this))
            .subscribeOn(WorkerSchedulers.secondary)
            .observeOn(MainThreadScheduler.instance())
            .subscribe(TaskCallback(callback, this))
    }

    companion object {
        fun fetchAllViewsJson(api: BulkApi, callback: ResultEmitter<JSONObject>) {
            // Drops the build suffix: "1.0.15-52" gives "1.0.15", so the URL ends in
            // "/v1.0.15/allViewJson_1.0.15.json".
            val versionName = "1.0.15-52".split("-")[0]
            val tagVersion = "1.0.15-52".split("-")[0]
            val AKAMAI_URL = "https://cdn-assets.example/PosApp_lite/env/prod/getAllViews/v" + versionName + "/allViewJson_" + tagVersion + ".json"
            val service = AkamaiApiManager.getService(api.context)
            val request = AkamaiViewsRequest(service, AKAMAI_URL, null)
            val call = ApiCallBuilder(ApiCallBuilder(request)).asJsonCall()
            // When call is null nothing is enqueued, and this method never reports to callback.
            call?.enqueue(AkamaiViewsCallback(callback, api, AKAMAI_URL))
        }

        /**
         * Same URL as the JSON variant but ending in ".zip", and the response goes to
         * BulkViewsCallback.
         */
        fun fetchAllViewsZip(api: BulkApi, callback: ResultEmitter<JSONObject>) {
            val versionName = "1.0.15-52".split("-")[0]
            val tagVersion = "1.0.15-52".split("-")[0]
            val AKAMAI_URL = "https://cdn-assets.example/PosApp_lite/env/prod/getAllViews/v" + versionName + "/allViewJson_" + tagVersion + ".zip"
            val service = AkamaiApiManager.getService(api.context)
            val request = AkamaiViewsRequest(service, AKAMAI_URL, null)
            val call = ApiCallBuilder(ApiCallBuilder(request)).asZipCall()
            call?.enqueue(BulkViewsCallback(callback, api, AKAMAI_URL))
        }

        /**
         * Schedules ViewsWorkManager to run once the device is connected, passing version under
         * BannerConstants.VIEW_VERSION.
         */
        fun enqueueBulkWork(api: BulkApi, version: String) {
            val constraintsBuilder = NetworkConstraints.Builder()
            constraintsBuilder.networkType = androidx.work.e_2.CONNECTED
            val constraints = NetworkConstraints(constraintsBuilder)
            val builder = androidx.work.f_2.a_2(ViewsWorkManager::class.java)
            builder.c.j = constraints
            val inputValues = HashMap<String, Any?>()
            inputValues[BannerConstants.VIEW_VERSION] = version
            val inputData = androidx.work.c_2(inputValues)
            androidx.work.c_2.b(inputData)
            builder.c.e = inputData
            val request = builder.a()
            WorkScheduler.getInstance(api.context).schedule(request)
        }
    }

    /**
     * Fields keep their defaults (false, null, null) unless json is non-null and isValid.
     */
    class BulkResponse(json: JSONObject?) : BaseResponse(json) {
        var isBulkEnabled = false
        var views: JSONArray? = null
        var bulkFrequency: String? = null

        init {
            if (json != null && isValid) {
                isBulkEnabled = json.optBoolean("isBulkEnable")
                // Absent "views", or a value that is not an array, both give null.
                views = if (json.has("views")) json.optJSONArray("views") else null
                // The has() check keeps a missing "bulkFreq" from reaching getString.
                bulkFrequency = if (json.has("bulkFreq")) json.getString("bulkFreq") else null
            }
        }
    }
}
