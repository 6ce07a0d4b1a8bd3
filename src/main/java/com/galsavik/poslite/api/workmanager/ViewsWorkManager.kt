/*
 * Runs as a WorkManager coroutine job that downloads the full views JSON, passes the reply to
 * ViewsCallback and turns the HTTP outcome into a work result. The callback uses this worker's
 * context and storage and writes what it parsed into a Ref created for each run.
 */
package com.galsavik.poslite.api.workmanager

import app.adapters.PreferenceStore
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import banner.BannerConstants
import app.bulk.BulkApi
import com.galsavik.poslite.data.local.db.ViewsDb
import app.data.PathProvider
import app.dispatch.CallBuilder
import app.network2.ApiCall
import kotlin.jvm.internal.Ref
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network2.ApiClient
import app.requestutil.BulkSource

class ViewsWorkManager(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), BulkSource {

    /**
     * ViewsCallback also writes into this preference store, saving the bulk settings and the view
     * version there.
     */
    val storage :PreferenceStore = PreferenceStore(context)

    override suspend fun doWork(): Result {
        val dao = ViewsDb.getInstance(context).viewDao()
        val inputData = inputData.keyValueMap
        val viewVersion = inputData[BannerConstants.VIEW_VERSION]
        // A missing or non-string version becomes null, and the callback then skips storing it.
        return getViewsFromAkamai(dao, viewVersion as? String)
    }

    suspend fun getViewsFromAkamai(dao: PathProvider, viewVersion: String?): Result {
        val fetched = withContext(Dispatchers.IO) {
            // Both parts keep the text before the first "-", so "1.0.15-52" gives "1.0.15" and the
            // path ends in getAllViews/v1.0.15/allViewJson_1.0.15.json.
            val MA = "1.0.15-52".split("-")[0]
            val MI = "1.0.15-52".split("-")[0]
            val url = "https://cdn.example/pos/env/prod/getAllViews/v" + MA +
                "/allViewJson_" + MI + ".json"
            val mBulkResponse = Ref.ObjectRef<BulkApi.BulkResponse>()
            val qConfigCall = CallBuilder(
                ApiCall(
                    ApiClient.create(
                        context
                    ), url, null
                )
            )
            val listenableCall = CallBuilder(qConfigCall).toCall()
            // The fetch runs within the work, and ViewsCallback handles its result before the
            // worker returns.
            val callback = ViewsCallback(viewVersion, this@ViewsWorkManager, mBulkResponse, dao, url)
            // An IOException goes to the callback's failure report and yields a null response;
            // other exceptions propagate out of doWork.
            val response = try { listenableCall?.execute() } catch (e: IOException) { callback.onFailure(listenableCall!!, e); null }
            response?.let { callback.onResponse(listenableCall!!, it) }
            // Only the HTTP status decides the result, so a 2xx reply with empty data or a failed
            // save still counts as fetched.
            response?.isSuccessful == true
        }
        // A failed fetch is tried again later.
        if (!fetched) return Result.retry()
        return Result.success()
    }

}
