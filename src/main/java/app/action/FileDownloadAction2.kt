/*
 * Runs a two-step request through RequestHandler and acts on the resulting response. processResult
 * takes a config JSON and the response and decides whether to save the response to a file, run the
 * onFileRefreshed chain and execute an onSuccess child action. Its return value is the onSuccess
 * outcome. saveFileAndUpdateBanner writes in the background, then runs the refresh chain and
 * records bannerVersion, which later version checks compare against.
 */
package app.action

import app.action2.ViewActions
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.files.RequestBuilder
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import io.reactivex.Single as ResultSingle
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.utils.ConditionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import push.util.isNotNull
import push.util.isNull

class FileDownloadAction2(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {
    /**
     * Both stores are built at construction and require a non-null context; a null context throws
     * there.
     */
    val fileStore: RequestBuilder = RequestBuilder(context!!, 2)
    @JvmField val preferences: PreferenceStore = PreferenceStore(
        context!!
    )
    var fileContent: String = ""
    /** The url of the last request, set by RequestHandler before the call. */
    @JvmField var lastSavedPath: String = ""

    fun cleanupAndExit() {
        cleanup()
        handleExit()
    }

    public override fun run2(): ActionObservable<Boolean> {
        // The delay blocks the calling thread before the request chain is even built.
        if (config.has("delay")) {
            try {
                Thread.sleep(config.optLong("delay"))
            } catch (e: InterruptedException) {
                Timber.logDebugThrowable(e)
            }
        }

        // The JSON emitted by the first handler feeds the second, whose single Boolean becomes the
        // action's result.
        @Suppress("UNCHECKED_CAST")
        return ResultSingle.create<JSONObject>(RequestHandler(this, 0) as io.reactivex.SingleOnSubscribe<JSONObject>)
            .flatMap<Boolean>(RequestHandler(this, 1) as io.reactivex.functions.Function<JSONObject, io.reactivex.SingleSource<Boolean>>)
            .toObservable()
    }

    @Throws(JSONException::class)
    fun processResult(json: JSONObject, response: JSONObject): ResultSingle<Boolean> {
        var result: ActionObservable<Boolean> = ActionObservable.just(false)
        if (json.optBoolean("storeResponseToFile", false)) {
            val fileName = json.optString("saveToFile")
            val fileExists = fileStore.findFile(fileName).isNotNull()

            // A named file that does not exist yet is always saved. Otherwise a save needs
            // bypassFileVersion or a newer version: stored 3 with response 4 saves, while 4
            // against 4 does not.
            if (fileName.isNotEmpty() && !fileExists) {
                saveFileAndUpdateBanner(json, response)
            } else if (response.optBoolean("bypassFileVersion", false)
                || response.optInt("bannerVersion") > preferences.getInt("bannerVersion", 0)
            ) {
                saveFileAndUpdateBanner(json, response)
            }
        } else if (json.optBoolean("setResponseToFileAndBannerRefresh", false)) {
            saveFileAndUpdateBanner(json, response)
        } else {
            // When neither flag is set, the refresh chain runs right away instead of after a save.
            runFileRefreshed(json, response)
        }

        // Without onSuccess the result stays false; a child action that cannot be created also
        // yields false.
        if (json.has("onSuccess")) {
            val onSuccess = json.optJSONObject("onSuccess") ?: JSONObject()
            handleExit()
            if (onSuccess.has("conditions")) {
                result = ConditionUtils.evaluateConditions(card, onSuccess, response)
            } else {
                val action = Action.Factory.createWithParent(card, onSuccess, response)
                result = action?.execute(response) ?: ActionObservable.just(false)
            }
        }

        if (json.has("actions")) {
            ViewActions.applyActions(json, card)
        }

        // single(false) emits false when the chain completes empty and errors if it emits more
        // than one value.
        return result.single(false)
    }

    /**
     * Runs onFileRefreshed, or builds an action from the whole config when that object is absent
     * or empty. A missing action or any exception becomes true.
     */
    @Throws(JSONException::class)
    fun runFileRefreshed(json: JSONObject, response: JSONObject): ActionObservable<Boolean>? {
        var result: ActionObservable<Boolean>? = null
        val onSuccess = json.optJSONObject("onFileRefreshed") ?: JSONObject()
        handleExit()
        if (onSuccess.has("conditions")) {
            result = ConditionUtils.evaluateConditions(card, onSuccess, response)
        } else {
            try {
                if (onSuccess.isNull() || onSuccess.length() == 0) {
                    result = Action.Factory.createWithParent(card, json, response)?.execute(
                        response
                    )
                    if (result == null) {
                        result = ActionObservable.just(true)
                    }
                } else {
                    result =
                        Action.Factory
                            .createWithParent(card, onSuccess, response)?.execute(
                            response
                        )
                    if (result == null) {
                        result = ActionObservable.just(true)
                    }
                }
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                return ActionObservable.just(true)
            }
        }

        return result
    }

    /**
     * Returns at once. The file is written on the IO dispatcher, then onFileRefreshed runs on the
     * main thread, and bannerVersion is stored last, as 0 when the response lacks it.
     */
    @Throws(JSONException::class)
    fun saveFileAndUpdateBanner(json: JSONObject, response: JSONObject) {
        val fileName = json.optString("saveToFile")
        CoroutineScope(Dispatchers.IO + EventActivity.job).launch {
            fileStore.saveFile(fileName, response.toString())

            withContext(Dispatchers.Main) {
                if (json.has("onFileRefreshed")) {
                    runFileRefreshed(json, response)
                }
            }
            preferences.putInt("bannerVersion", response.optInt("bannerVersion"))
        }
    }
}
