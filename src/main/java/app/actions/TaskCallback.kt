/*
 * Bundles many small callbacks into one class. Each constructor records a kind code and two
 * captured values, and most interface methods cast those values back and branch on kind, while the
 * rest assume a single kind. One object can act as an RxJava consumer, function or emitter source,
 * a Play services Task listener or continuation, a SQLite database function, or a player listener
 * callback. Which of these roles is meaningful depends on the constructor used. Callers must
 * invoke the method that matches the kind, since another method would cast first and second to
 * types they may not have. Several kinds pass a result or failure into a SingleEmitter and fall
 * back to RxJavaPlugins.onError when the emitter refuses the error.
 */
package app.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.galsavik.poslite.CardHost
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.EventFragment
import com.galsavik.poslite.JioPosApplication
import com.galsavik.poslite.activities.BaseActivity
import com.galsavik.poslite.security.EncryptedPreference
import com.galsavik.poslite.utils.AppUtils
import app.dispatch.ApiCall
import app.model.CallbackDispatcher
import app.model.CarouselStateHolder
import app.model.ConfigBusHolder as ConfigRegistry
import app.model.SecondaryCardRegistry
import app.bus.BusType
import app.card.ArrayRefreshConsumer
import app.card.RecyclerComponent
import app.card.UiThreadStep
import app.action.Action
import app.action.JsonActionRunner
import app.action.AlertDialogAction
import app.action.InAppUpdateAction
import app.action.ActivityBusAction as NavigationAction
import app.adapters.PreferenceStore as PreferenceUtils
import app.network.ApiException
import app.list.ViewItem
import app.action2.ViewActions
import push.PushApiClient as PushClient
import push.AnalyticsManager as PushRegistration
import push.FcmTokenSender as RegisterTokenTask
import banner.AppCallback
import banner.ResponseMapper
import app.bulk.BulkApi as ApiService
import app.bulk.SessionResponseCallback as ResponseCallback
import app.error.ApiError
import app.log.Timber
import java.util.Date
import java.util.Objects
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Shared callback that runs one of several captured actions, chosen by [kind],
 * with the two captured values [first] and [second].
 */
class TaskCallback : androidx.arch.core.util.Function<Any, Any?>, q4.b_2.a_2<Any?>, g6.n_2.a_2<Any?>, g6.n_2.b_2<Any?>,
    h9.a_2.a_3<Any?>, f4.h_2, Continuation<Any?, Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>,
    OnCompleteListener<Any?>, io.reactivex.functions.BiConsumer<Any?, Any?>, io.reactivex.CompletableOnSubscribe, io.reactivex.ObservableOnSubscribe<Any?>, com.google.android.gms.tasks.OnSuccessListener<Any?> {
    /**
     * Selects the branch each method takes. It is set once by the constructor, which also fixes
     * the types of first and second.
     */
    val kind: Int
    /**
     * Captured values, cast back to whatever type the kind expects. Their meaning changes from
     * kind to kind: first is an emitter for kinds 20 to 24 but a fragment for kind 17.
     */
    val first: Any?
    val second: Any?

    override fun accept(o: Any?) {
        // Single-argument Consumer entry. Kinds 18 and 25 are explicit, and every other kind falls
        // to the alert dialog branch, which is built for kind 28.
        when (kind) {
            18 -> {
                val busType = first as BusType
                val host = second as CardHost
                // The bus value must be a JSONObject, and host.cardItem must be set or the !!
                // throws NullPointerException.
                busType.dispatch(o as JSONObject, host.cardItem!!.card)
            }
            // Builds the carousel's child cards from config.items. The carousel bus subscription
            // is made even when items is missing; the two refresh subscriptions and the card
            // building happen only when it is present.
            25 -> {
                val component = first as RecyclerComponent
                val preferenceUtils = second as PreferenceUtils
                val array = component.config.optJSONArray("items")
                CarouselStateHolder.getInstance().bus.subscribe(CallbackDispatcher(component))
                if (array != null) {
                    val configRegistry = ConfigRegistry.getInstance()
                    // ArrayRefreshConsumer gets the same items array, with index 0 here and 1 for
                    // the secondary registry. Errors go to a CallbackDispatcher wrapping the
                    // registry, and completion and subscription signals are ignored.
                    configRegistry.bus.subscribe(
                        ArrayRefreshConsumer(component, preferenceUtils, array, 0),
                        CallbackDispatcher(configRegistry), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()
                    )
                    val secondaryRegistry = SecondaryCardRegistry.getInstance()
                    secondaryRegistry.bus.subscribe(
                        ArrayRefreshConsumer(component, preferenceUtils, array, 1),
                        CallbackDispatcher(secondaryRegistry), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()
                    )
                    val length = array.length()
                    var i = 0
                    while (i < length) {
                        val next = i + 1
                        // Per-item api content wins when extractApiContent finds any. Otherwise
                        // the component's shared config is used, so several items can receive the
                        // same JSON object.
                        val apiJson = if (component.extractApiContent(array.optJSONObject(i)) == null) {
                            component.sharedConfig
                        } else {
                            component.extractApiContent(array.optJSONObject(i))
                        }
                        // Items whose api JSON is present but empty get no card
                        if (apiJson == null || apiJson.length() != 0) {
                            val card = component.createChildWithExtra(array.optJSONObject(i), apiJson)
                            val view = card
                                .render(component.context, false)
                            // The card and its rendered view are stored together as one ViewItem
                            // in cards.
                            component.cards.add(ViewItem(card, view))
                        }
                        i = next
                    }
                    // The adapter is refreshed once, after the whole loop. A layout pass is then
                    // requested so the new children are measured; when view is null, only the
                    // adapter refresh happens.
                    component.refreshAdapter()
                    component.view?.requestLayout()
                }
            }
            else -> {
                val action = first as AlertDialogAction
                val retVal = second as io.reactivex.subjects.PublishSubject<Boolean>
                // shown is set before the value is emitted, so subscribers of the PublishSubject
                // already see the dialog marked as shown. The value must be a Boolean.
                action.shown = true
                retVal.onNext(o as Boolean)
            }
        }
    }

    override fun accept(o: Any?, o1: Any?) {
        // BiConsumer entry. Kinds 20, 22 and 23 are explicit, and any other kind takes the branch
        // built for kind 24. In the result kinds, o is a success flag and o1 an error.
        when (kind) {
            20 -> {
                val emitter = first as io.reactivex.SingleEmitter<Any?>
                val service = second as ApiService
                // A null map means there is nothing to send, so the Single fails with ApiException
                // and no request is made.
                val map = o as Map<*, *>?
                if (map == null) {
                    val error = ApiException()
                    // When the emitter does not accept the error, it goes to RxJavaPlugins.onError
                    // instead, so it is never dropped.
                    if (!emitter.tryOnError(error)) {
                        io.reactivex.plugins.RxJavaPlugins.onError(error)
                    }
                } else {
                    // The map becomes the JSON request body for service.endpoint, sent through a
                    // client built from the service's context. ResponseCallback gets the same
                    // emitter and service, so the network reply, not this method, ends the Single.
                    val apiCall = app.network2.ApiCall(app.network2.ApiClient.create(service.context), service.endpoint, JSONObject(map))
                    val call: retrofit2.Call<com.google.gson.JsonObject>? = app.dispatch.CallBuilder(apiCall).buildCall()
                    call?.enqueue(ResponseCallback(emitter, service))
                }
            }
            22 -> {
                val emitter = first as io.reactivex.SingleEmitter<Any?>
                val response = second as retrofit2.Response<*>
                val flag = o as Boolean?
                val error = o1 as Throwable?
                if (!emitter.isDisposed()) {
                    // Success needs a null error and a true flag, and with a null error the flag
                    // must not be null or !! throws. Example: (true, null) parses the body, while
                    // (false, null) and (true, someError) both become ApiException and the
                    // original error is dropped.
                    if (error == null && flag!!) {
                        // The body's toString() is parsed as JSON, so the body must print as JSON
                        // text.
                        emitter.onSuccess(JSONObject(response.body().toString()))
                        return
                    }
                    val apiError = ApiException()
                    if (!emitter.tryOnError(apiError)) {
                        io.reactivex.plugins.RxJavaPlugins.onError(apiError)
                    }
                }
            }
            23 -> {
                val emitter = first as io.reactivex.SingleEmitter<Any?>
                val body = second as nf.o_2<*>
                val flag = o as Boolean?
                val error = o1 as Throwable?
                if (!emitter.isDisposed()) {
                    if (error == null && flag!!) {
                        // Here the JSON text comes from body.t, which must be a String.
                        emitter.onSuccess(JSONObject(body.t as String))
                        return
                    }
                    val apiError = ApiException()
                    if (!emitter.tryOnError(apiError)) {
                        io.reactivex.plugins.RxJavaPlugins.onError(apiError)
                    }
                }
            }
            else -> {
                // Unlike kinds 22 and 23, no disposal check is made. On success the prebuilt
                // JSONObject is passed on unchanged.
                val emitter = first as io.reactivex.SingleEmitter<Any?>
                val result = second as JSONObject
                val flag = o as Boolean?
                val error = o1 as Throwable?
                if (error == null && flag!!) {
                    emitter.onSuccess(result)
                    return
                }
                val apiError = ApiException()
                if (!emitter.tryOnError(apiError)) {
                    io.reactivex.plugins.RxJavaPlugins.onError(apiError)
                }
            }
        }
    }

    override fun apply(o: Any): Any? {
        // Function entry. Kinds 0, 1 and 17 are explicit, and every other kind runs the captured
        // Action.
        return when (kind) {
            0 -> {
                // Runs one SQL statement with its bind arguments on the database passed in, and
                // returns null.
                val sql = first as String
                val bindArgs = second as Array<Any?>
                (o as androidx.sqlite.db.SupportSQLiteDatabase).execSQL(sql, bindArgs)
                null
            }
            1 -> {
                val statementHolder = first as i_2.b_2
                val block = second as androidx.arch.core.util.Function<Any, Any?>
                // The statement is compiled from statementHolder.t and bound from u, with indices
                // starting at 1, hence index = i + 1. Example: u = [null, 5L, "x"] gives
                // bindNull(1), bindLong(2, 5), bindString(3, "x"). A value of any other type, such
                // as an Int, binds nothing at its index.
                val statement = (o as androidx.sqlite.db.SupportSQLiteDatabase).compileStatement(statementHolder.t)
                var i = 0
                while (i < statementHolder.u.size) {
                    val index = i + 1
                    val arg = statementHolder.u[i]
                    if (arg == null) {
                        statement.bindNull(index)
                    } else if (arg is Long) {
                        statement.bindLong(index, arg)
                    } else if (arg is Double) {
                        statement.bindDouble(index, arg)
                    } else if (arg is String) {
                        statement.bindString(index, arg)
                    } else if (arg is ByteArray) {
                        statement.bindBlob(index, arg)
                    }
                    i = index
                }
                // The bound statement goes to block, and whatever block returns becomes this
                // function's result.
                block.apply(statement)
            }
            17 -> {
                val fragment = first as EventFragment
                val viewJson = second as JSONObject
                val response = o as JSONObject?
                var status: String? = null
                // With no response, status stays null and statusCode stays 0, which leads to the
                // fallback path below unless onError is declared.
                var statusCode = 0
                if (response != null) {
                    status = response.optString("status")
                    statusCode = response.optInt("statusCode")
                    response.optString("statusDesc")
                }
                // A statusCode of 2001 starts a fresh session request and maps its result through
                // ResponseMapper with the same fragment. The Single built by that chain is this
                // branch's value.
                if (statusCode == 2001) {
                    val context = fragment.context ?: fragment.context as EventActivity
                    app.session.RequestBuilder(context, 1).build().flatMap(ResponseMapper(fragment, 7))
                } else {
                    // status is compared to "success" ignoring case. onSuccess handling runs only
                    // when the view JSON has an onSuccess key.
                    if (status != null && status.equals("success", ignoreCase = true)) {
                        if (viewJson.has("onSuccess")) {
                            var onSuccess = viewJson.optJSONObject("onSuccess")
                            // If the key holds null or a non-object, it is replaced by an empty
                            // JSONObject so the transforms always have a target.
                            if (onSuccess == null) {
                                onSuccess = JSONObject()
                            }
                            val context = fragment.context ?: fragment.context as EventActivity
                            // Response fields are applied into onSuccess before it is emitted, so
                            // subscribers receive an action JSON carrying values from the
                            // response.
                            JsonActionRunner.applyResponseTransforms(response, onSuccess, context)
                            return io.reactivex.Single.just(onSuccess)
                        }
                    } else if (viewJson.has("onError")) {
                        // On any non-success status, onError is emitted without transformation.
                        return io.reactivex.Single.just(viewJson.optJSONObject("onError"))
                    }
                    // This point is reached on success without onSuccess, and on failure without
                    // onError. The loader is hidden, and the result of io.reactivex.Single.f on the bundled
                    // defaultErrorScreen.json is returned.
                    val group: ViewGroup? = fragment.binding?.loaderLayout
                    group?.visibility = View.GONE
                    io.reactivex.Single.just(AppUtils.loadJsonFromAsset(fragment.context, "defaultErrorScreen.json"))
                }
            }
            else -> {
                // Kind 26, and any kind not matched above: runs the Action with the captured JSON,
                // which may be null, and returns what execute returns.
                val action = first as Action
                action.execute(second as JSONObject?)
            }
        }
    }

    override fun b(): Any? {
        // No-argument callback. Kind 2 is explicit and every other kind takes the kind 3 branch;
        // both return null.
        when (kind) {
            2 -> {
                val store = first as o4.g_2
                // Passes the whole captured Iterable to store.c_4.j in a single call.
                store.c_4.j(second as Iterable<*>)
                return null
            }
            else -> {
                val store = first as o4.g_2
                val counts = second as Map<*, *>
                // Each entry needs a String key and an Int value or the casts throw. There is one
                // store.i.c call per entry, in the map's iteration order.
                for (entry in counts.entries) {
                    store.i.c(entry.value as Int, m4.c_2.a_2.INVALID_PAYLOD, entry.key as String)
                }
                return null
            }
        }
    }

    override fun c(o: Any?) {
        // Calls named methods on the object passed in. Kind 4 also reads the captured values. Kind
        // 8 calls two methods, the other listed kinds call one, and any unlisted kind, including
        // 13, calls I().
        when (kind) {
            4 -> {
                // first.h and the captured second are passed together to onTracksChanged.
                val trackInfo = first as t4.y_2
                (o as com.google.android.exoplayer2.r_2.c_2).onTracksChanged(trackInfo.h, second as d6.f_2)
            }
            5 -> (o as u4.t_2).i0()
            6 -> (o as u4.t_2).K()
            7 -> (o as u4.t_2).e()
            8 -> {
                val listener = o as u4.t_2
                // r0 is called before p, on the same listener.
                listener.r0()
                (second as h6.o_2).a
                listener.p()
            }
            9 -> (o as u4.t_2).J()
            10 -> (o as u4.t_2).c0()
            11 -> (o as u4.t_2).R()
            else -> (o as u4.t_2).I()
        }
    }

    /**
     * Runs only for kind 21. ApiError.Recoverable starts a session request and is not given to the
     * emitter here. Other errors go to tryOnError, then to RxJavaPlugins.onError if it does not
     * accept them.
     */
    override fun subscribe(emitter: io.reactivex.CompletableEmitter) {
        val throwable = first as Throwable
        val service = second as ApiService
        if (throwable is ApiError.Recoverable) {
            // ignoreElement drops the session request's value, so only its completion or error
            // reaches the emitter. A successful request completes the Completable, and a failed
            // one is offered to tryOnError.
            app.session.RequestBuilder(service.context, 1).build().ignoreElement().subscribe(emitter::onComplete, emitter::tryOnError)
        } else if (!emitter.tryOnError(throwable)) {
            io.reactivex.plugins.RxJavaPlugins.onError(throwable)
        }
    }

    /**
     * Kind 14. Gives one provider to two handlers, first and then second. An exception from the
     * first handler stops the second from running.
     */
    override fun e(provider: h9.b_2<Any?>) {
        val firstHandler = first as h9.a_2.a_3<Any?>
        val secondHandler = second as h9.a_2.a_3<Any?>
        firstHandler.e(provider)
        secondHandler.e(provider)
    }

    /**
     * Kind 27: emits whether navigation was handled. Every step sits under the check that
     * config.type equals onBack ignoring case. A missing or different type emits false, and so
     * does any exception, which is logged first.
     */
    override fun subscribe(emitter: io.reactivex.ObservableEmitter<Any?>) {
        val action = first as NavigationAction
        val activity = second as Activity
        try {
            if (action.config.has("type") && action.config.optString("type").equals("onBack", ignoreCase = true)) {
                // An intentId of exactly 0 uses the press-back-twice exit pattern. This path
                // returns without calling onNext.
                if (action.config.has("intentId") && action.config.optInt("intentId") == 0) {
                    // force sets the flag first, so the check below finishes the activity on the
                    // first press.
                    if (action.config.has("force") && action.config.optBoolean("force")) {
                        (action.context as BaseActivity).backPressedOnce = true
                    }
                    val baseActivity = action.context as BaseActivity
                    // Example: the first press sets backPressedOnce and shows the toast. A second
                    // press made before the delayed UiThreadStep runs finds the flag set and
                    // finishes the activity.
                    if (baseActivity.backPressedOnce) {
                        baseActivity.finish()
                        return
                    }
                    baseActivity.backPressedOnce = true
                    Toast.makeText(baseActivity, "Press back again to quit", Toast.LENGTH_SHORT).show()
                    // Handler() binds to the calling thread's Looper, so this subscribe must run
                    // on a thread that has one. The step is posted with the activity after 3000
                    // ms.
                    Handler().postDelayed(UiThreadStep(baseActivity), 3000L)
                    return
                }
                if (action.config.has("items")) {
                    // When items is present, bus events are dispatched instead of starting an
                    // activity, and their result is what the Observable emits.
                    val handled = action.dispatchActivityBusEvents(action.config)
                    emitter.onNext(handled)
                    action.applyExitTransition()
                    return
                }
                val intent = Intent(activity, EventActivity::class.java)
                // optInt gives 0 when intentId is absent, so an onBack config without intentId or
                // items opens EventActivity with ActivityId 0.
                intent.putExtra("ActivityId", action.config.optInt("intentId"))
                // Both branches clear the task and start a new one. clearUnderlyingActivity also
                // adds CLEAR_TOP and NO_HISTORY, so the new activity is not kept in history once
                // the user leaves it.
                if (action.config.optBoolean("clearUnderlyingActivity")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The activity is started in both branches, and only the transition differs:
                // applyAnimation when anim is present, applyExitTransition otherwise.
                if (action.config.has("anim")) {
                    activity.startActivity(intent)
                    action.applyAnimation()
                } else {
                    activity.startActivity(intent)
                    action.applyExitTransition()
                }
                emitter.onNext(true)
                return
            }
        } catch (e: Exception) {
            Timber.logError(e.toString())
        }
        emitter.onNext(false)
    }

    /**
     * Kind 12. Builds a SparseArray from first.x with one entry per flag, in the order of flags,
     * then calls L() on the listener. requireNonNull throws when a flag has no entry in x, so
     * every flag must already be there.
     */
    override fun i(o: Any?, flags: g6.k_2) {
        val analyticsCollector = first as u4.s_2
        val listener = o as u4.t_2
        val eventTimes: SparseArray<u4.t_2.a_2> = analyticsCollector.x
        val events = SparseArray<u4.t_2.a_2>(flags.c())
        var i = 0
        while (i < flags.c()) {
            val eventFlag = flags.b(i)
            val eventTime = eventTimes.get(eventFlag)
            Objects.requireNonNull(eventTime)
            events.append(eventFlag, eventTime)
            i++
        }
        listener.L()
    }

    /**
     * Kind 15. Completes the captured TaskCompletionSource with the exception if one arrived,
     * otherwise with second as the result. The try variants return false instead of throwing when
     * the source is already complete, so later calls have no effect.
     */
    override fun j(e: Exception?) {
        val taskCompletionSource = first as TaskCompletionSource<Any?>
        val result = second as o8.z_2
        if (e != null) {
            taskCompletionSource.trySetException(e)
        } else {
            taskCompletionSource.trySetResult(result)
        }
    }

    /**
     * The token is written to encrypted preferences only when encryption is supported. If
     * opening the store fails, the error is logged and the token is not stored, but registration
     * still goes ahead.
     */
    override fun onComplete(task: Task<Any?>) {
        val application = second as JioPosApplication
        val clientId = first as String
        // A failed token fetch is only logged, and nothing is stored or registered.
        if (!task.isSuccessful) {
            Timber.logVerbose("JioPosApplication", "Fetching FCM registration token failed", task.exception)
        } else {
            val result = task.result as String?
            val preference: EncryptedPreference? = if (app.util.DeviceUtils.isEncryptionSupported(application)) {
                try {
                    EncryptedPreference.getInstance(application, "encrypted_preferences")
                } catch (e: Exception) {
                    Timber.logError(e.toString())
                    null
                }
            } else {
                null
            }
            preference?.putString("FCM_TOKEN", result)
            Timber.logVerbose("FCM_TOKEN: $result")
            Timber.logVerbose("retrieve token successful : $task.result")
            val registration = PushRegistration.getInstance()
            val applicationContext = application.applicationContext
            val token = task.result as String?
            val callback = AppCallback(application, 1)
            // Registration runs only when clientId and the fetched token are both non-empty; the
            // other two operands are constant strings.
            if (!TextUtils.isEmpty("com.example.poslite") && !TextUtils.isEmpty("PosLite") && !TextUtils.isEmpty(clientId)
                && !TextUtils.isEmpty(token)
            ) {
                registration.appContext = applicationContext
                // reporter is created once on the shared registration instance and reused by later
                // registrations.
                if (registration.reporter == null) {
                    PushClient.LOCK
                    registration.reporter = PushClient()
                }
                // A new single-thread executor runs the registration off the calling thread.
                // Calling shutdown right after execute lets that one task finish and then ends the
                // thread.
                val executor = Executors.newSingleThreadScheduledExecutor()
                executor.execute(
                        RegisterTokenTask(
                            registration, clientId, token, "com.example.poslite", "", "PosLite",
                            applicationContext, callback
                        )
                    )
                executor.shutdown()
            }
        }
    }

    /**
     * Kind 29. Starts the update flow only in the branch that logs "Update available". The type
     * comes from config.update_type, or 0 when the key is missing. Request code 2002 lets the
     * activity's result callback recognise this flow.
     */
    override fun onSuccess(o: Any?) {
        val action: Action = first as InAppUpdateAction
        val appUpdateManager = second as com.google.android.play.core.appupdate.AppUpdateManager
        val appUpdateInfo = o as com.google.android.play.core.appupdate.AppUpdateInfo
        if (appUpdateInfo.updateAvailability() == 2) {
            Timber.logVerbose("Update available")
            if (action.config.has("update_type")) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, action.config.optInt("update_type"), ViewActions.findActivity(action.context), 2002)
            } else {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, ViewActions.findActivity(action.context), 2002)
            }
        } else {
            Timber.logVerbose("No Update available")
        }
    }

    /**
     * Kind 16. Records a fetch outcome through fetchHandler.h and returns the task unchanged, so
     * the next continuation sees the original result or failure. A success stores status -1 and
     * fetchTime in milliseconds, an fa.d_2 exception stores 2, any other exception stores 1, and a
     * failed task with no exception writes nothing.
     */
    override fun then(task: Task<Any?>): Any? {
        val fetchHandler = first as com.google.firebase.remoteconfig.internal.c_2
        val fetchTime = second as Date
        if (task.isSuccessful) {
            val metadataClient = fetchHandler.h
            // Each edit is made while holding the monitor of h.b.
            synchronized(metadataClient.b) {
                metadataClient.a.edit().putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
            }
        } else {
            val exception = task.exception
            if (exception != null) {
                if (exception is fa.d_2) {
                    val metadataClient = fetchHandler.h
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadataClient = fetchHandler.h
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        return task
    }

    /**
     * Kind 15, used by j().
     */
    constructor(first: TaskCompletionSource<*>, second: o8.z_2) {
        kind = 15
        this.first = first
        this.second = second
    }

    /**
     * Kind 16, used by then() as a Task continuation.
     */
    constructor(first: com.google.firebase.remoteconfig.internal.c_2, second: Date) {
        kind = 16
        this.first = first
        this.second = second
    }

    /**
     * Kind 19, used by onComplete. The parameters arrive as application then client id, so second
     * holds the application and first holds the id.
     */
    constructor(second: JioPosApplication, first: String) {
        kind = 19
        this.second = second
        this.first = first
    }

    /**
     * Kind 17, used by apply() with the server response as argument.
     */
    constructor(first: EventFragment, second: JSONObject) {
        kind = 17
        this.first = first
        this.second = second
    }

    /**
     * Kind 23: a BiConsumer whose success emits the JSON text held in second.t.
     */
    constructor(first: io.reactivex.SingleEmitter<*>, second: nf.o_2<*>) {
        kind = 23
        this.first = first
        this.second = second
    }

    /**
     * Kind 24: a BiConsumer whose success emits the given JSONObject itself.
     */
    constructor(first: io.reactivex.SingleEmitter<*>, second: JSONObject) {
        kind = 24
        this.first = first
        this.second = second
    }

    /**
     * Kind 22: a BiConsumer whose success parses the Retrofit response body.
     */
    constructor(first: io.reactivex.SingleEmitter<*>, second: retrofit2.Response<*>) {
        kind = 22
        this.first = first
        this.second = second
    }

    /**
     * Kind 20: a BiConsumer that turns a map into a request to the service endpoint.
     */
    constructor(first: io.reactivex.SingleEmitter<*>, second: ApiService) {
        kind = 20
        this.first = first
        this.second = second
    }

    /**
     * Kind 25, used by accept(o) to build the carousel's cards.
     */
    constructor(first: RecyclerComponent, second: PreferenceUtils) {
        kind = 25
        this.first = first
        this.second = second
    }

    /**
     * Kind 14, used by e() to forward a provider to both handlers.
     */
    constructor(first: h9.a_2.a_3<*>, second: h9.a_2.a_3<*>) {
        kind = 14
        this.first = first
        this.second = second
    }

    /**
     * Kind 28, the default branch of accept(o).
     */
    constructor(first: AlertDialogAction, second: io.reactivex.subjects.PublishSubject<*>) {
        kind = 28
        this.first = first
        this.second = second
    }

    /**
     * Kind 26, the default branch of apply().
     */
    constructor(first: Action, second: JSONObject?) {
        kind = 26
        this.first = first
        this.second = second
    }

    /**
     * Kind 27, used as an ObservableOnSubscribe for navigation.
     */
    constructor(first: NavigationAction, second: Activity) {
        kind = 27
        this.first = first
        this.second = second
    }

    /**
     * Kind 29, used by onSuccess when the update info arrives.
     */
    constructor(first: InAppUpdateAction, second: com.google.android.play.core.appupdate.AppUpdateManager) {
        kind = 29
        this.first = first
        this.second = second
    }

    /**
     * Kind 18. first is typed Any? here, but accept casts it to BusType, so it must be one.
     */
    constructor(first: Any?, second: CardHost) {
        kind = 18
        this.first = first
        this.second = second
    }

    /**
     * Kind 21, used as a CompletableOnSubscribe.
     */
    constructor(first: Throwable, second: ApiService) {
        kind = 21
        this.first = first
        this.second = second
    }

    /**
     * Kind 2, used by b() with the whole Iterable.
     */
    constructor(first: o4.g_2, second: Iterable<*>) {
        kind = 2
        this.first = first
        this.second = second
    }

    /**
     * Kind 3, used by b() to report each map entry.
     */
    constructor(first: o4.g_2, second: Map<*, *>) {
        kind = 3
        this.first = first
        this.second = second
    }

    /**
     * Kind 4, used by c().
     */
    constructor(first: t4.y_2, second: d6.f_2) {
        kind = 4
        this.first = first
        this.second = second
    }

    /**
     * Kind 12, used by i().
     */
    constructor(first: u4.s_2, second: com.google.android.exoplayer2.r_2) {
        kind = 12
        this.first = first
        this.second = second
    }

    /**
     * Kind 5, used by c().
     */
    constructor(first: u4.t_2.a_2, second: Metadata) {
        kind = 5
        this.first = first
        this.second = second
    }

    /**
     * Kind 11, used by c().
     */
    constructor(first: u4.t_2.a_2, second: com.google.android.exoplayer2.r_2.b_2) {
        kind = 11
        this.first = first
        this.second = second
    }

    /**
     * Kind 8, used by c().
     */
    constructor(first: u4.t_2.a_2, second: h6.o_2) {
        kind = 8
        this.first = first
        this.second = second
    }

    /**
     * Kind 7, used by c().
     */
    constructor(first: u4.t_2.a_2, second: List<*>) {
        kind = 7
        this.first = first
        this.second = second
    }

    /**
     * Kind 13, which reaches the default branch of c().
     */
    constructor(first: u4.t_2.a_2, second: r5.f_2) {
        kind = 13
        this.first = first
        this.second = second
    }

    /**
     * Kind 6, used by c().
     */
    constructor(first: u4.t_2.a_2, second: t4.x_2) {
        kind = 6
        this.first = first
        this.second = second
    }

    /**
     * Kind 9, used by c().
     */
    constructor(first: u4.t_2.a_2, second: t4.z_2) {
        kind = 9
        this.first = first
        this.second = second
    }
}
