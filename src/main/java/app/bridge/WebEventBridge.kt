/*
 * Receives close and restart events from a WebView page and turns them into native actions and
 * app-wide bus events. closeEvent runs the actions listed in config, then dispatchEvents decodes
 * id and API lists from the event with Gson and publishes API-error, open-screen and finish events
 * to ActionEventHolder, ListStateHolder and CarouselBusHolder in that order. When config asks for
 * an app rating and no rating status of 1 is stored, the event holder is handed to TaskRunnable on
 * the UI thread instead of being dispatched here. restartEvent publishes the same API-error and
 * open-screen events from the top-level payload and then destroys the WebView, so the bridge has
 * no page afterwards.
 */
package app.bridge

import app.action2.ViewActions

import app.log.Timber

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.clevertap.android.sdk.Utils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.galsavik.poslite.security.EncryptedPreference

import app.action.Action
import app.bus.ApiErrorHandler
import bus.OpenScreenBus
import app.bus.NamedIdsBus
import app.card.WebViewElement
import app.dispatch.TaskRunnable
import app.model.ActionEventHolder
import app.model.CarouselBusHolder
import app.model.ListStateHolder

import io.reactivex.Observer

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

import push.util.isNotNull

import org.json.JSONObject

/**
 * config supplies the actions list and the showAppRating flag; eventSink is the parent given to
 * every created Action.
 */
class WebEventBridge(
    var context: Context, var webView: WebView,
    var config: JSONObject, var eventSink: WebViewElement) {

    companion object {

        /**
         * Status used when the event has none, which sends it down the non-status-1 branch.
         */
        const val DEFAULT_INT = 0
    }

    /**
     * Gson needs these TypeToken subclasses to keep the list element type that erasure would
     * otherwise lose; decoding against a raw List would turn numbers into Double.
     */
    private class CloseIdTypeToken : TypeToken<List<Int>>()
    private class ActivityIdTypeToken : TypeToken<MutableList<Int>>()
    private class SourceApiTypeToken : TypeToken<List<String>>()
    private class StartActivityIdTypeToken : TypeToken<List<Int>>()

    private class RestartSourceApiTypeToken : TypeToken<List<String>>()
    private class RestartActivityIdTypeToken : TypeToken<List<Int>>()
    private class RestartStartActivityIdTypeToken : TypeToken<List<Int>>()

    fun executeActions(tds: JSONObject) {
        /**
         * Actions come from config, not from the event; the event object tds is passed to each one
         * at creation.
         */
        if (config.has("actions")) {
            if (config.optJSONArray("actions") != null) {
                val actions = config.optJSONArray("actions")
                if (actions != null) {
                    for (actionData in ViewActions.asIterable<JSONObject?>(actions)) {

                        // A null result from createWithParent is skipped by the safe calls.
                        val action = Action.Factory.createWithParent(
                            eventSink, actionData, tds
                        )

                        action?.execute()?.subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(o: Any) {
                                // The emitted value is cast to Boolean but not otherwise used.
                                o as Boolean
                            }

                            override fun onError(e: Throwable) {
                                // Errors are shown to the user as a progress toast with the
                                // error's message.
                                ViewActions.findActivity(context).showProgressToast(e.localizedMessage, null, null)
                            }

                            override fun onComplete() {
                            }
                        })
                    }
                }
            }
        }
    }

    fun dispatchEvents(tds: JSONObject) {

        val gson = GsonBuilder().create()

        var closeIds = listOf<Int>()
        var sourceApis = listOf<String>()
        var activityIds = listOf<Int>()
        var startActivityIds = listOf<Int>()

        // Each list is decoded only when its key holds a non-empty JSON array; otherwise it stays
        // empty and its event is not sent.
        if (tds.optJSONArray("closeId") != null && tds.optJSONArray("closeId").length() > 0) {
            closeIds = gson.fromJson(
                tds.optJSONArray("closeId")?.toString(),
                CloseIdTypeToken().type
            )
        }
        if (tds.optJSONArray("activityId") != null && tds.optJSONArray(
                "activityId"
            ).length() > 0
        ) {
            activityIds = gson.fromJson(
                tds.optJSONArray("activityId").toString(),
                ActivityIdTypeToken().type
            )
        }
        if (tds.optJSONArray("sourceApi") != null && tds.optJSONArray(
                "sourceApi"
            ).length() > 0
        ) {
            sourceApis = gson.fromJson(
                tds.optJSONArray("sourceApi").toString(),
                SourceApiTypeToken().type
            )
        }
        // API-error events need both lists: one ApiErrorHandler per API, each carrying all
        // activity ids. E.g. sourceApi ["a","b"] with activityId [3] publishes two events, both
        // with [3].
        if (!sourceApis.isEmpty() && !activityIds.isEmpty()) {
            for (api in sourceApis) {
                ActionEventHolder.instance.bus.onNext(ApiErrorHandler(api, activityIds))
            }
        }
        if (tds.optJSONArray("startActivityId") != null &&
            tds.optJSONArray("startActivityId").length() > 0
        ) {
            startActivityIds = gson.fromJson(
                tds.optJSONArray("startActivityId").toString(),
                StartActivityIdTypeToken().type
            )
        }
        if (!startActivityIds.isEmpty()) {
            // srcActivityId defaults to 0 when the event does not contain it.
            val listStateEvent = OpenScreenBus(
                tds.optInt("srcActivityId"),
                startActivityIds
            )
            ListStateHolder.getInstance().bus.onNext(listStateEvent)
        }
        if (!closeIds.isEmpty()) {
            // Close ids are published last, as a "finish" NamedIdsBus on the carousel bus.
            val namedIdsBus = NamedIdsBus("finish", closeIds)
            CarouselBusHolder.instance.bus.onNext(namedIdsBus)
        }
    }

    @JavascriptInterface
    fun closeEvent(data: String?) {
        // Null data is ignored; malformed text makes the JSONObject constructor throw.
        if (data == null) return
        // The parsed event is kept in a Ref.ObjectRef so the same holder can be passed to
        // TaskRunnable below.
        val dataObject = Ref.ObjectRef<JSONObject>()
        dataObject.element = JSONObject(data)
        // Events may wrap their payload in a tds object; if tds exists but is not an object, an
        // empty object is used, whose status reads as 0.
        if (dataObject.element.has("tds")) {
            dataObject.element = dataObject.element.optJSONObject("tds") ?: JSONObject()
        }
        // Only status 1 can reach the app-rating path; any other status runs the actions and
        // dispatches directly.
        if (dataObject.element.optInt("status", DEFAULT_INT) == 1) {

            executeActions(dataObject.element)
            if (config.has("showAppRating") && config.optBoolean(
                    "showAppRating",
                    false
                )
            ) {
                var encPref: EncryptedPreference? = null
                if (context.isNotNull()) {
                    try {
                        encPref = EncryptedPreference.getInstance(
                            context,
                            "encrypted_preferences"
                        )
                    } catch (ex: Exception) {
                        Timber.logDebugThrowable(ex)
                    }
                }
                // A stored ratingStatus of 1 dispatches right away; a preference file that cannot
                // be opened counts as 0.
                if ((encPref?.getInt("ratingStatus", 0) ?: 0) == 1) {
                    dispatchEvents(dataObject.element)
                } else {
                    try {
                        // Otherwise the holder goes to TaskRunnable on the UI thread and
                        // dispatchEvents is not called here.
                        Utils.runOnUiThread(TaskRunnable(this, dataObject))
                    } catch (anyException: Exception) {
                        // If scheduling throws, the message is logged when present and the events
                        // are still dispatched.
                        if (!TextUtils.isEmpty("f") && !TextUtils.isEmpty(anyException.message)) {
                            Log.e("f", anyException.message, anyException)
                        }
                        dispatchEvents(dataObject.element)
                    }

                }
            } else {
                dispatchEvents(dataObject.element)
            }

        } else {
            executeActions(dataObject.element)
            dispatchEvents(dataObject.element)
        }
    }

    @JavascriptInterface
    fun restartEvent(data: String?) {
        if (data == null) return
        // Unlike closeEvent, the payload is read at top level without unwrapping tds, and close
        // ids are not handled.
        val dataObject = JSONObject(data)
        var sourceApis = listOf<String>()
        var activityIds = listOf<Int>()
        var startActivityIds = listOf<Int>()

        val gson = GsonBuilder().create()

        if (dataObject.optJSONArray("sourceApi") != null && dataObject.optJSONArray("sourceApi").length() > 0) {
            sourceApis = gson.fromJson(
                dataObject.optJSONArray("sourceApi")?.toString(),
                RestartSourceApiTypeToken().type
            )
        }
        if (dataObject.optJSONArray("activityId") != null &&
            dataObject.optJSONArray("activityId").length() > 0
        ) {
            activityIds = gson.fromJson(
                dataObject.optJSONArray("activityId").toString(),
                RestartActivityIdTypeToken().type
            )
        }
        if (!sourceApis.isEmpty() && activityIds.size > 0) {
            for (sourceApi in sourceApis) {
                ActionEventHolder.instance.bus.onNext(ApiErrorHandler(sourceApi, activityIds))
            }
        }
        if (dataObject.optJSONArray("startActivityId") != null &&
            dataObject.optJSONArray("startActivityId").length() > 0
        ) {
            startActivityIds = gson.fromJson(
                dataObject.optJSONArray("startActivityId").toString(),
                RestartStartActivityIdTypeToken().type
            )
        }
        if (!startActivityIds.isEmpty()) {
            val srcActivityId = dataObject.optInt("srcActivityId")
            ListStateHolder.getInstance().bus.onNext(
                OpenScreenBus(
                    srcActivityId,
                    startActivityIds
                )
            )
        }
        // The WebView is destroyed on the UI thread, where WebView calls must run; this happens
        // after the events are published, even when none were sent.
        Utils.runOnUiThread { webView.destroy() }
    }
}
