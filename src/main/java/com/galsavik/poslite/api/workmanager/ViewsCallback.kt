/*
 * Handles the reply to the views download. On success, the body's "data" field is decrypted and
 * parsed into a BulkApi.BulkResponse, which is placed in the caller's shared Ref before settings
 * and views are stored through ViewsWorkManager. On an HTTP error or a transport failure, nothing
 * is stored and a RequestEvent is sent from an IO coroutine instead.
 */
package com.galsavik.poslite.api.workmanager

import app.actions.MultiKindTaskHandler
import banner.BannerConstants
import app.bulk.BulkApi
import com.google.gson.JsonObject
import app.crypto.CryptoUtils
import app.data.PathProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import requestutil.RequestEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.rx.schedulers.Schedulers
import validation.Validator

class ViewsCallback(private val viewVersion:String?, private val viewsManager:ViewsWorkManager, private val mBulkResponse:Ref.ObjectRef<BulkApi.BulkResponse>, private val dao:PathProvider?, private val url:String) :Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        try {
            if(response.isSuccessful && response.body() != null){
                val body = JSONObject(response.body().toString())
                val data = CryptoUtils.decryptWithDefaultKey(body.optString("data"))
                // A null or empty decrypted payload stops here with no error event, even though
                // the HTTP reply succeeded.
                if (!Validator.isNull(data) && data.length() != 0) {
                    mBulkResponse.element = BulkApi.BulkResponse(data)
                    viewsManager.saveBulkSettings(mBulkResponse.element!!, viewsManager.storage)
                    viewsManager.persistViews(mBulkResponse.element!!.views,dao,viewsManager.storage)
                        .doOnSuccess {
                            // The version is written only after the views are persisted, so a
                            // failed persist leaves the previously stored version in place.
                            if (Validator.isNotEmpty(viewVersion))
                                viewsManager.storage.putString(BannerConstants.VIEW_VERSION, viewVersion!!)
                        }
                        .subscribeOn(Schedulers.secondary)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MultiKindTaskHandler.TASK_TWENTY as io.reactivex.functions.BiConsumer<Any?, Any?>)
                }
            }else{
                CoroutineScope(Dispatchers.Default).launch {
                    withContext(Dispatchers.IO) {
                        RequestEvent(
                            viewsManager.context, "Error",
                            "[X04] We are unable to fetch latest views",
                            response.code(), url
                        ).send()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from JSON parsing, decryption or storage ends here, and the reply is
            // dropped without a report.
            e.localizedMessage
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        CoroutineScope(Dispatchers.Default).launch {
            withContext(Dispatchers.IO) {
                // A transport failure carries no HTTP code, so 504 is reported in its place.
                RequestEvent(
                    viewsManager.context, "Error",
                    "[X04] We are unable to fetch latest views", 504,url
                ).send()
            }
        }
    }
}
