/*
 * BulkApi holds the context-bound stores the views sync needs: a preference store, the views DAO
 * and a CleverTap instance. It starts the sync in one of three ways: a JSON download answered by
 * AkamaiViewsCallback, a zip download answered by BulkViewsCallback, or a WorkManager job that
 * waits for a network connection. The callbacks reach back into this instance for prefs, viewsDao,
 * lastSyncTag and loadAllViews, which acts as the local fallback. BulkResponse turns the decrypted
 * payload into the bulk flag, the view list and the frequency.
 */
package app.bulk

import android.content.Context
import android.net.Uri
import app.actions.TaskCallback
import app.adapters.PreferenceStore
import app.data.PathProvider
import app.requestutil.BulkSource
import banner.BannerConstants
import com.galsavik.poslite.HostSetting
import com.clevertap.android.sdk.CleverTapAPI
import com.galsavik.poslite.api.workmanager.ViewsWorkManager
import com.galsavik.poslite.data.local.db.ViewsDb
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Data
import app.dispatch.CallBuilder
import app.network2.ApiCall
import app.network2.ApiClient
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import model.BaseResponse
import org.json.JSONArray
import org.json.JSONObject
import app.rx.schedulers.Schedulers

class BulkApi(val context: Context) : BulkSource {

    val prefs: PreferenceStore = PreferenceStore(context)
    val cleverTap: CleverTapAPI? = CleverTapAPI.getDefaultInstance(context)
    val viewsDao: PathProvider = ViewsDb.getInstance(context).viewDao()
    val apiName: String = "getallcardviewdetails"

    /** Card-view endpoint URL (the views sync request's target). */
    val endpoint: String = Uri.Builder()
            .scheme("https")
            .encodedAuthority("pos-api.example")
            .appendPath("PosApp")
            .appendPath("getallcardviewdetails")
            .toString()

    /**
     * Starts empty and is written to the VIEW_VERSION preference by AkamaiViewsCallback only after
     * the views have been persisted.
     */
    var lastSyncTag: String = ""

    /**
     * Reads the stored segments from the views DAO and maps them through FetchAllViewsTask on
     * Schedulers.secondary. The result reaches the emitter on the main thread via TaskCallback,
     * and AkamaiViewsCallback falls back to this path on each of its failures.
     */
    fun loadAllViews(callback: SingleEmitter<JSONObject>) {
        viewsDao.getSegments()
            .map(FetchAllViewsTask(this))
            .subscribeOn(Schedulers.secondary)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TaskCallback(callback, this) as io.reactivex.functions.BiConsumer<Any?, Any?>)
    }

    companion object {
        fun fetchAllViewsJson(api: BulkApi, callback: SingleEmitter<JSONObject>) {
            // Only the part of the version string before its first hyphen is kept, so both path
            // segments get the same value. The .json URL is wrapped twice in CallBuilder, and if
            // no call is built nothing is enqueued.
            val versionName = "1.0.15-52".split("-")[0]
            val tagVersion = "1.0.15-52".split("-")[0]
            val AKAMAI_URL = "https://cdn-assets.example/PosApp_lite/env/prod/getAllViews/v" + versionName + "/allViewJson_" + tagVersion + ".json"
            val service = ApiClient.create(api.context)
            val request = ApiCall(service, AKAMAI_URL, null)
            val call = CallBuilder(CallBuilder(request)).buildCall()
            call?.enqueue(AkamaiViewsCallback(callback, api, AKAMAI_URL))
        }

        /**
         * Builds the same address as fetchAllViewsJson but ending in .zip, and requests it through
         * the service's fetchBody after HostSetting.url. The response goes to BulkViewsCallback,
         * and with a null service nothing is enqueued, so the emitter is left untouched.
         */
        fun fetchAllViewsZip(api: BulkApi, callback: SingleEmitter<JSONObject>) {
            val versionName = "1.0.15-52".split("-")[0]
            val tagVersion = "1.0.15-52".split("-")[0]
            val AKAMAI_URL = "https://cdn-assets.example/PosApp_lite/env/prod/getAllViews/v" + versionName + "/allViewJson_" + tagVersion + ".zip"
            val service = ApiClient.create(api.context)
            val request = ApiCall(service, AKAMAI_URL, null)
            val call = service?.fetchBody(HostSetting.url(request.url))
            call?.enqueue(BulkViewsCallback(callback, api, AKAMAI_URL))
        }

        /**
         * Schedules one ViewsWorkManager run that waits for a connected network and passes the
         * version under the VIEW_VERSION key as its only input. The enqueue is not unique, so each
         * call adds another request.
         */
        fun enqueueBulkWork(api: BulkApi, version: String) {
            val constraintsBuilder = Constraints.Builder()
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
            val constraints = constraintsBuilder.build()
            val builder = OneTimeWorkRequest.Builder(ViewsWorkManager::class.java)
            builder.setConstraints(constraints)
            val inputValues = HashMap<String, Any?>()
            inputValues[BannerConstants.VIEW_VERSION] = version
            val inputData = Data.Builder().putAll(inputValues).build()
            builder.setInputData(inputData)
            val request = builder.build()
            WorkManager.getInstance(api.context).enqueue(request)
        }
    }

    /**
     * The fields keep their defaults (false, null, null) unless the json is non-null and
     * BaseResponse reports it as valid.
     */
    class BulkResponse(json: JSONObject?) : BaseResponse(json) {
        var isBulkEnabled = false
        var views: JSONArray? = null
        var bulkFrequency: String? = null

        init {
            if (json != null && isValid) {
                isBulkEnabled = json.optBoolean("isBulkEnable")
                views = if (json.has("views")) json.optJSONArray("views") else null
                // The has checks leave views and bulkFrequency null when their keys are absent,
                // rather than filling in a default.
                bulkFrequency = if (json.has("bulkFreq")) json.getString("bulkFreq") else null
            }
        }
    }
}
