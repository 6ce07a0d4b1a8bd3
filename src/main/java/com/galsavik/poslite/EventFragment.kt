/*
 * Shows a screen of cards whose content comes from one of three sources: cards fetched by id
 * through CardsViewModel, a JSON definition passed in the fragment arguments, or a bundled default
 * error screen. refreshContent picks the source and subscribes to it. loadEventData resolves the
 * JSON case and, for a structure of type "api", builds a Single through createApiObservable.
 * requestAction gathers request parameters through getActionValue, enqueues a Retrofit call and
 * completes a SingleEmitter from EventCallback once the encrypted reply is decrypted. All Rx
 * subscriptions share one CompositeDisposable that lives until onDestroy, and onCreate must run
 * initViewModel before onActivityCreated calls refreshContent.
 */
package com.galsavik.poslite

import app.action2.ViewActions
import app.actions.MultiKindTaskHandler
import app.adapters.PreferenceStore
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import banner.FragmentConsumer
import banner.ResultSubscriber
import app.bindings.LoadingBaseBinding
import app.bus.IdBus
import app.callbacks.DelegatingCallback
import app.card2.CardsViewModel
import com.google.gson.JsonObject
import com.galsavik.poslite.activities.BaseActivity
import com.galsavik.poslite.security.NativeForIv
import com.galsavik.poslite.utils.AppUtils
import app.crypto.CryptoUtils
import app.dispatch.CallBuilder
import app.dispatch.TaskRunnable
import app.error.ErrorMapper
import fetch.FetchFunction
import app.list.ViewItem
import app.log.Timber
import model.ActionEventConsumer
import app.model.ActionEventHolder
import app.model.CallbackDispatcher
import app.model.ConfigBusHolder
import app.model.CardEventHolder
import app.model.ThemeBusHolder
import app.network2.ApiCall
import app.network2.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import otp.OtpListener
import requestutil.RequestFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleJust
import io.reactivex.plugins.RxJavaPlugins

/**
 * Arguments come from newInstanceById or newInstanceFromJson, and every load re-reads them rather
 * than any saved instance state.
 */
class EventFragment : Fragment() {

    /**
     * Created in initViewModel; loadEventData and refreshContent dereference it, so initViewModel
     * must have run before either is called.
     */
    var eventViewModel: CardsViewModel? = null

    /**
     * Stays -1 unless the JSON passed to initViewModel has a "structure" object holding
     * "restartId".
     */
    var restartId = -1

    var binding: LoadingBaseBinding? = null

    var viewCache: MutableMap<Int, View> = mutableMapOf()


    /**
     * getActionValue reads this item's payload (onClickAction, seekBarAction, config); while it is
     * null those lookups fall back to "" or null.
     */
    var viewModel: ViewItem? = null

    /**
     * Holds the last visibility hint; onActivityCreated refreshes when it is true.
     */
    var isUserVisible: Boolean = false
    /**
     * Read from the arguments in refreshContent, so it is false until the first refresh has run.
     */
    var autoRefresh: Boolean = false
    /**
     * Every subscription made here and the view model's subscriptions share this container; it is
     * disposed once, in onDestroy.
     */
    var disposables = CompositeDisposable()

    /**
     * Keyed by fragmentViewId; a hit lets loadEventData skip the network. Cleared in
     * onDestroyView.
     */
    var jsonCache: MutableMap<Int, JSONObject> = HashMap()


    /**
     * Unwraps "structure" only to read restartId, so {"structure":{"restartId":5}} sets 5 while
     * {"structure":{}} or no structure leaves -1; then it creates the view model and subscribes to
     * the action and theme buses.
     */
    fun initViewModel(jsonObject: JSONObject?) {
        var jsonObject = jsonObject

        if (jsonObject != null && jsonObject.has("structure")) {
            // optJSONObject gives null when "structure" is not an object; the empty fallback keeps
            // the has() call below from failing.
            jsonObject = jsonObject.optJSONObject("structure") ?: JSONObject()
            if (jsonObject.has("restartId")) {
                restartId = jsonObject.optInt("restartId", -1)
            }
        }

        // The view model gets the fragment's CompositeDisposable, so its subscriptions end with
        // the fragment's in onDestroy.
        eventViewModel = CardsViewModel(context, disposables)

        // Completion and subscription callbacks are no-ops; only the next and error consumers act.
        disposables.add(
            ActionEventHolder.getInstance().bus.subscribe(
                FragmentConsumer(this, 7),
                ActionEventConsumer(ActionEventHolder.getInstance()),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )

        disposables.add(
            ThemeBusHolder.getInstance().bus.subscribe(
                FragmentConsumer(this, 8),
                MultiKindTaskHandler.TASK_TWENTY_ONE,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )


        Timber.logError("|Restart ID| $restartId")
    }

    /**
     * The asset is read at call time, not on subscription, and wrapped in a Single; it is the
     * fallback whenever no usable argument is present.
     */
    fun loadDefaultErrorScreen(): Single<JSONObject> {
        return Single.just(
            AppUtils.loadJsonFromAsset(
                context, "defaultErrorScreen.json"
            )
        )
    }

    /**
     * The inner Single is produced by DelegatingCallback with the action name and structure; its
     * value is then flat-mapped through OtpListener with the given id.
     */
    fun createApiObservable(
        jsonObject: JSONObject, name: String, id: Int
    ): Single<JSONObject> {
        return SingleFlatMap<JSONObject, JSONObject>(
            SingleCreate<JSONObject>(
                DelegatingCallback(this, name, jsonObject)
            ), OtpListener(this, jsonObject, id)
        )
    }

    /**
     * Checks sources in this order: a positive fragmentViewId (cache, else getCards piped through
     * FetchFunction), then "key_json", then the default error screen. Both factories store
     * fragmentViewId -1, so with their arguments the first branch is never taken.
     */
    fun loadEventData(): Single<JSONObject> {
        val b = arguments ?: return loadDefaultErrorScreen()

        val fragmentViewId = b.getInt("fragmentViewId")

        val event: Single<JSONObject>

        // Zero and negative ids count as absent.
        if (fragmentViewId > 0) {

            if (jsonCache.containsKey(fragmentViewId)) {
                event = Single.just(jsonCache[fragmentViewId])
            } else {
                event = eventViewModel?.getCards(fragmentViewId)!!
                    .flatMap(FetchFunction(this, fragmentViewId))
            }


        } else if (b.getString("key_json") != null) {
            // Malformed text makes the JSONObject constructor throw JSONException;
            // onActivityResult catches that, and refreshContent catches any Exception.
            val jsonObject = JSONObject(b.getString("key_json")!!)
            // Without a "structure" object the whole JSON is emitted unchanged.
            event = if (!jsonObject.has("structure") || jsonObject.optJSONObject("structure") == null) {
                RxJavaPlugins.onAssembly(SingleJust(jsonObject))
            } else if (jsonObject.optJSONObject("structure")!!.has("type") && jsonObject.optJSONObject(
                    "structure"
                )?.optString("type") == "api"
            ) {
                // The structure's "name" becomes the API action name; the id passed on is the
                // non-positive fragmentViewId of this branch.
                createApiObservable(
                    jsonObject.optJSONObject("structure")!!,
                    jsonObject.optJSONObject("structure")!!.optString("name"), fragmentViewId
                )
            } else {
                // Only when both "actions" and "performActions" exist is TaskRunnable posted, 500
                // ms later on the calling thread's looper; the JSON is still emitted right away.
                if (jsonObject.optJSONObject("structure")!!.has("actions") && jsonObject.optJSONObject(
                        "structure"
                    )!!.has(
                        "performActions"
                    )
                ) {
                    Handler().postDelayed(TaskRunnable(jsonObject, this), 500)
                }
                RxJavaPlugins.onAssembly(SingleJust(jsonObject))
            }
        } else {
            event = loadDefaultErrorScreen()
        }

        return event

    }

    /**
     * Builds a Bundle of parameters from the "params" array, turns it into a request and enqueues
     * it; success or failure reaches the emitter only through EventCallback.
     */
    fun requestAction(name: String, jsonObject: JSONObject, emitter: SingleEmitter<JSONObject>) {

        val params = Bundle()

        if (jsonObject.has("params")) {
            try {
                val paramsObj = jsonObject.optJSONArray("params")
                if (paramsObj != null) {
                    for (i in 0 until paramsObj.length()) {
                        val field = paramsObj.optJSONObject(i)
                        // The preference value is stored first, but getActionValue runs next and
                        // replaces it when non-empty, e.g.
                        // {"name":"a","preferenceGet":"p","from":{"type":"default","value":"x"}}
                        // ends as a = "x".
                        if (field.has("name") && field.has("preferenceGet") && context != null) {
                            params.putString(
                                field.optString("name"), PreferenceStore(context).getString(
                                    field.optString(
                                        "preferenceGet"
                                    )

                                )
                            )
                        }

                        val value = getActionValue(field)

                        // TextUtils.isEmpty treats null and "" alike, so an unresolved field keeps
                        // any preference value already put.
                        if (TextUtils.isEmpty(value)) {
                            continue
                        }
                        params.putString(field.optString("name"), value)
                    }
                }

            } catch (e: JSONException) {
                // A JSON error stops the loop, but the request is still built and sent with the
                // parameters gathered so far.
                Timber.logDebugThrowable(e)
            }

        }

        val request = RequestFactory.build(

            context, name, params

        )

        // ApiClient is created only when a context is attached; the call is enqueued only when
        // toCall returns non-null.
        val call = CallBuilder(
            CallBuilder(
                ApiCall(
                    context?.let { ApiClient.create(it) }, name, request
                )
            )
        ).toCall()

        call?.enqueue(EventCallback(emitter, this@EventFragment))
    }

    /**
     * Needs "name"; resolves a value from "from.type", returning early for known types. Unknown
     * types, a missing "from" and a non-object "from" fall through to the "map_key" lookup;
     * without "name" it returns null.
     */
    fun getActionValue(jsonObject: JSONObject): String? {
        var value: String? = ""

        if (jsonObject.has("name")) {
            if (jsonObject.has("from")) {
                val from = jsonObject.optJSONObject("from")
                if (from != null) {
                    val type = from.optString("type")
                    val _fromObject = from.optString("value")
                    when (type) {
                        "id" -> {
                            // Click-action cards are searched first and a hit returns at once; the
                            // value string must parse as an Int or toInt throws
                            // NumberFormatException.
                            val onClickAction = viewModel?.payload?.onClickAction
                            if (onClickAction != null) {
                                val card = onClickAction.findCard(_fromObject.toInt())
                                if (card != null) {
                                    value = card.getComponentValue(card, type)
                                    // Group 0 is the whole match of the pattern.
                                    if (from.has("regex")) value =
                                        AppUtils.extractRegexGroup(value, from.optString("regex"), 0)
                                    return value
                                }
                            }

                            // Reached only on a click-action miss; if the seek-bar search misses
                            // too, value stays "" and the regex, if any, is applied to "".
                            val seekBarAction = viewModel?.payload?.seekBarAction
                            if (seekBarAction != null) {
                                val card = seekBarAction.findCard(_fromObject.toInt())
                                if (card != null) {
                                    value = card.getComponentValue(card, type)
                                }
                            }

                            if (from.has("regex")) value =
                                AppUtils.extractRegexGroup(value, from.optString("regex"), 0)
                            return value
                        }
                        "prefs" -> return PreferenceStore(activity).getString(
                            _fromObject
                        )
                        "activity" -> {
                            // The field's own "name" is the extra key on the host activity's
                            // launching intent; no extras gives "". requireActivity throws if the
                            // fragment is detached.
                            val name = jsonObject.optString("name")
                            val intent = requireActivity().intent
                            if (intent != null && intent.extras != null) {
                                value = intent.extras?.getString(name)
                            }
                            return value
                        }
                        "default" -> return _fromObject
                        "api", "nextValue" -> {
                            // Looks in config.nextValue for the entry whose name equals this
                            // field's name. With
                            // [{"name":"amt","from":{"type":"default","value":"10"}}] and field
                            // name "amt", the recursion returns "10"; no match returns null, and a
                            // missing viewModel or config returns "".
                            val viewItem = this.viewModel ?: return value
                            val config = viewItem.payload?.config ?: return value
                            val finder = jsonObject.optString("name")

                            if (config.has("nextValue")) {
                                try {
                                    val nextValues =
                                        config.optJSONArray("nextValue") ?: JSONArray()
                                    for (i in 0 until nextValues.length()) {
                                        val v = nextValues.optJSONObject(i)
                                        val name3 = v.optString("name")
                                        if (!TextUtils.isEmpty(name3) && name3 == finder && v.has(
                                                "from"
                                            )
                                        ) {

                                            val from22 =
                                                v.optJSONObject("from") ?: JSONObject()
                                            val type2 = from22.optString("type")


                                            // "api" and "nextValue" entries yield their raw value
                                            // without recursing, which is what bounds the
                                            // recursion below.
                                            if ("api".equals(
                                                    type2,
                                                    ignoreCase = true
                                                ) || "nextValue".equals(type2, ignoreCase = true)
                                            ) {
                                                return from22.optString("value")
                                            } else {
                                                // The recursive call resolves the matched entry by
                                                // its own "from", so "id", "prefs", "activity" and
                                                // "default" apply to it too.
                                                return getActionValue(v)
                                            }


                                        }
                                    }
                                } catch (e: JSONException) {
                                    if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.message)) {
                                        // No logging is done here.
                                    }
                                }

                            }

                            return null
                        }
                        else -> {
                            // Unknown types end here and continue to the "map_key" check.
                            Timber.logVerbose("getActionValue: No type found")
                        }
                    }

                }
            }

            // Values from the host activity's event queue are stringified and stripped of spaces,
            // so a string form "a, b" becomes "a,b"; with no context the result is "".
            if (jsonObject.has("map_key")) {
                val key = jsonObject.optString("map_key")
                if (context != null) {

                    value =
                        ViewActions.findActivity(requireContext()).getEventQueue().getValues(key).toString()
                            .replace(" ", "")

                }
                return value
            }


        }

        return null
    }

    /**
     * Both branches record the hint; content reloads only when becoming visible, a view exists and
     * autoRefresh is already true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            isUserVisible = isVisibleToUser
            if (autoRefresh) {
                refreshContent()
            }
        } else {
            isUserVisible = isVisibleToUser
        }
    }

    /**
     * Reloads the event data and passes it, with the request and result codes, to
     * ResultSubscriber; errors go to Functions.ON_ERROR_MISSING, which reports them to
     * RxJavaPlugins.onError.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            disposables.add(
                loadEventData().subscribe(
                    ResultSubscriber(data, requestCode, resultCode, this), Functions.ON_ERROR_MISSING
                )
            )
        } catch (e: JSONException) {
            Timber.logDebugThrowable(e)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads on first creation (no viewModel yet) or when already visible.
        if (isUserVisible || viewModel == null) refreshContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super discards what the superclass wrote as well, so recreation depends
        // only on the arguments.
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model and its buses must exist before refreshContent loads cards.
        initViewModel(arguments?.getString("key_json")?.let { JSONObject(it) })
        // Card events are handled by CallbackDispatcher for the singleton holder; the subscription
        // lasts until onDestroy.
        disposables.add(
            CardEventHolder.getInstance().bus.subscribe(
                FragmentConsumer(this, 3), CallbackDispatcher(CardEventHolder.getInstance()), Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate<LoadingBaseBinding>(
            inflater, R.layout.content_events, container, false
        )
        return binding?.root
    }

    /**
     * Subscriptions are disposed before IdBus(3) is posted, so this fragment's consumers do not
     * run for it.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        ConfigBusHolder.getInstance().bus.onNext(IdBus(3))
        super.onDestroy()
    }

    /**
     * The view model is cleared with the view, while bus subscriptions in disposables stay until
     * onDestroy.
     */
    override fun onDestroyView() {

        if (eventViewModel != null) {
            eventViewModel!!.onCleared()
        }

        jsonCache.clear()

        super.onDestroyView()
        viewCache.clear()
    }

    override fun onPause() {
        // Lifecycle callbacks post IdBus values on the config bus: 4 in onStart, 1 in onResume, 0
        // in onPause, 3 in onDestroy.
        ConfigBusHolder.getInstance().bus.onNext(IdBus(0))
        super.onPause()
    }

    override fun onResume() {
        ConfigBusHolder.getInstance().bus.onNext(IdBus(1))
        super.onResume()
    }

    override fun onStart() {
        ConfigBusHolder.getInstance().bus.onNext(IdBus(4))
        super.onStart()
    }


    /**
     * Clears the frame, then loads by "KEY_ID" when positive, calling getCards directly and
     * skipping loadEventData and its cache. newInstanceById(5, …) fetches page 5;
     * newInstanceFromJson stores no KEY_ID, getInt gives 0, so loadEventData takes the "key_json"
     * branch.
     */
    fun refreshContent() {
        if (binding != null) {
            val constraintLayout = binding!!.frameLayout
            constraintLayout?.removeAllViews()
            val frameLayout = binding!!.frameLayout
            frameLayout?.invalidate()
        }

        var eventResult: Single<JSONObject>? = null
        if (arguments != null) {
            autoRefresh = arguments!!.getBoolean("autoRefresh")

        }

        var noPageToFetch = -1
        val args = arguments
        if (args != null && args.getInt("KEY_ID") > 0) noPageToFetch = args.getInt("KEY_ID")

        try {
            eventResult = if (noPageToFetch > 0) {
                eventViewModel?.getCards(noPageToFetch)
            } else loadEventData()

            // The doOnSuccess consumer runs before the success consumer; errors go to the third
            // consumer.
            disposables.add(

                eventResult!!
                    .doOnSuccess(
                        FragmentConsumer(
                            this, 0
                        )
                    )
                    .subscribe(
                        FragmentConsumer(this, 1),
                        FragmentConsumer(this, 2)
                    )


            )
        } catch (e: Exception) {
            // Any exception while choosing or subscribing is swallowed, leaving the frame empty.
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.message)) {
                // No logging is done here.
            }
        }

    }

    /**
     * Swaps the button area for the content frame.
     */
    fun showContentLayout() {
        binding?.buttonsLayout?.visibility = View.GONE
        binding?.frameLayout?.visibility = View.VISIBLE
    }

    companion object {
        val TAG: String = EventFragment::class.java.simpleName

        /** Java's view of the companion (`EventFragment.NO_FRAGMENT`); no instance is held. */
        @JvmField
        val NO_FRAGMENT: EventFragment? = null

        /**
         * KEY_ID and fragmentId both take the id; fragmentViewId -1 keeps loadEventData's id
         * branch off.
         */
        @JvmStatic
        fun newInstanceById(
            id: Int, autoRefresh: Boolean, tag: String?
        ): EventFragment {
            val fragment = EventFragment()
            val args = Bundle()
            args.putInt("KEY_ID", id)
            args.putInt("fragmentId", id)
            args.putInt("fragmentViewId", -1)
            args.putBoolean("autoRefresh", autoRefresh)
            args.putString("TAG", tag)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores the JSON as text; fragmentId uses optInt, so a missing key gives 0.
         */
        @JvmStatic
        fun newInstanceFromJson(
            jsonObject: JSONObject, autoRefresh: Boolean, tag: String?
        ): EventFragment {
            val fragment = EventFragment()
            val args = Bundle()
            args.putString("key_json", jsonObject.toString())
            args.putInt("fragmentId", jsonObject.optInt("fragmentId"))
            args.putBoolean("autoRefresh", autoRefresh)
            args.putInt("fragmentViewId", -1)
            args.putString("TAG", tag)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Bridges a Retrofit reply to the emitter; each path signals it at most once and returns, and
     * a disposed emitter makes the reply be ignored.
     */
    class EventCallback(
        private val emitter: SingleEmitter<JSONObject>,
        private val fragment: EventFragment
    ) : Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {


            if (emitter.isDisposed) {
                return
            }

            if (fragment.binding != null) {
                fragment.binding!!.buttonsLayout?.visibility = View.GONE
            }
            // The mapped message is both the error text and the toast text; the toast assumes the
            // host is a BaseActivity.
            emitter.onError(Throwable(ErrorMapper.fromThrowable(t).message))
            if (fragment.context != null)
                (fragment.context as BaseActivity).showProgressToast(
                    ErrorMapper.fromThrowable(t).message, null, null
                )
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

            if (emitter.isDisposed) {
                return
            }

            try {
                // A non-2xx status goes to the emitter, or to RxJavaPlugins.onError when
                // tryOnError refuses it; the toast text is mapped from the status code.
                if (!response.raw().isSuccessful) {
                    val throwable = Throwable(
                        "We are unable to process your request at this moment. Please try again later."
                    )
                    if (!emitter.tryOnError(throwable)) {
                        RxJavaPlugins.onError(throwable)
                    }
                    if (fragment.context != null)
                        (fragment.context as BaseActivity).showProgressToast(
                            ErrorMapper.fromStatusCode(response.raw().code).message, null, null
                        )
                    return
                }

                // An empty body fails with the same message but shows no toast.
                if (response.body() == null) {
                    val throwable = Throwable(
                        "We are unable to process your request at this moment. Please try again later."
                    )
                    if (!emitter.tryOnError(throwable)) RxJavaPlugins.onError(throwable)
                    return
                }

                val activity = fragment.activity
                if (activity != null) {
                    // The decryption key joins a value from NativeForIv with a fixed suffix; the
                    // stored "sessionId" is the other input, and the ciphertext is the body's
                    // "response" field.
                    val key = NativeForIv.getIvSO() + "KEY_SUFFIX_PLACEHOLDER"

                    val json_response =
                        JSONObject(response.body().toString()).optString("response")
                    val response_json = CryptoUtils.decryptBase64Json(
                        json_response, PreferenceStore(fragment.activity).getString(
                            "sessionId"
                        ), key, true
                    )

                    // A null decryption result is treated like a failed request.
                    if (response_json == null) {
                        val throwable = Throwable(
                            "We are unable to process your request at this moment. Please try again later."
                        )
                        if (!emitter.tryOnError(throwable)) RxJavaPlugins.onError(throwable)
                        return
                    }

                    emitter.onSuccess(response_json)
                } else {
                    // Thrown so the catch below delivers it to the emitter.
                    throw Exception("Activity is null")
                }

            } catch (e: java.lang.Exception) {
                // Also catches JSON parsing errors from the body; tryOnError drops the error if
                // the emitter is already done.
                emitter.tryOnError(e)
                if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.message)) {
                    // No logging is done here.
                }
            }

        }
    }

}
