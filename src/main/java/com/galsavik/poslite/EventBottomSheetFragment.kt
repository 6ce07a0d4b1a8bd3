/*
 * Shows a server-driven screen in a bottom sheet. The factory stores the view JSON in the
 * arguments, onViewCreated calls refreshUI, and loadViewJson turns the arguments into a Single
 * that DialogCallback consumes on the main thread. An "api" structure is fetched over the network
 * and delivered to the same Single through RetrofitCallback. Subscriptions are cleared when the
 * view is destroyed, so a pending load does not reach a torn-down binding.
 */
package com.galsavik.poslite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.bindings.LoadingBaseBinding
import app.dispatch.CallBuilder
import app.list.ViewItem
import app.network2.ApiCall
import app.network2.ApiClient
import banner.DialogCallback
import banner.RetrofitCallback
import com.galsavik.poslite.utils.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import requestutil.RequestFactory

/**
 * The bottom-sheet twin of EventFragment: shows the view JSON it was created with (or, for a
 * structure of type "api", the view the named api returns) in the content_events layout.
 * Results and errors go through DialogCallback; api responses through RetrofitCallback.
 */
class EventBottomSheetFragment : BottomSheetDialogFragment() {
    @JvmField var restartId = -1
    @JvmField var binding: LoadingBaseBinding? = null
    @JvmField var viewModel: ViewItem? = null
    val disposables = CompositeDisposable()

    object EventBottomSheetFactory {
        /** A sheet for [json]; [refreshFragments] is kept in its arguments. */
        @JvmStatic
        fun create2(json: JSONObject, refreshFragments: Boolean): EventBottomSheetFragment =
            EventBottomSheetFragment().apply {
                // The JSON is kept as a string in the arguments bundle, so it survives the
                // fragment being recreated.
                arguments = Bundle().apply {
                    putString(KEY_JSON, json.toString())
                    putBoolean(KEY_REFRESH, refreshFragments)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b: LoadingBaseBinding = DataBindingUtil.inflate(inflater, R.layout.content_events, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshUI()
    }

    /** Loads the view JSON again and shows it; a failure shows the default content. */
    fun refreshUI() {
        disposables.add(
            loadViewJson().observeOn(AndroidSchedulers.mainThread())
                .subscribe(DialogCallback(this, 1), DialogCallback(this, 0))
        )
    }

    /** The sheet's view JSON: its argument, the api's answer for an "api" structure, or the default error screen. */
    fun loadViewJson(): Single<JSONObject> {
        // If there are no arguments, the sheet falls back to the bundled default error screen.
        val text = arguments?.getString(KEY_JSON)
            ?: return Single.just(AppUtils.loadJsonFromAsset(context, "defaultErrorScreen.json"))
        // Malformed text throws from loadViewJson itself, before any Single exists.
        val json = JSONObject(text)
        val structure = json.optJSONObject("structure")
        // Anything but a structure of type "api", including no structure at all, is shown as
        // stored.
        if (structure == null || structure.optString("type") != "api") return Single.just(json)
        val name = structure.optString("name")
        // The request is built and enqueued only when the Single is subscribed, and each
        // subscription sends a new call.
        return Single.create { emitter ->
            val request = RequestFactory.build(context, name, Bundle())
            // RetrofitCallback completes the emitter from the response; a null context gives
            // ApiCall a null client.
            CallBuilder(ApiCall(context?.let { ApiClient.create(it) }, name, request)).toCall()
                ?.enqueue(RetrofitCallback(emitter, this))
        }
    }

    /** Hides the loader buttons and shows the content frame. */
    fun showContent() {
        binding?.buttonsLayout?.visibility = View.GONE
        binding?.frameLayout?.visibility = View.VISIBLE
    }

    /** "disableDrag": true keeps the sheet from being dragged in the state just set. */
    fun applyDisableDrag(json: JSONObject, behavior: BottomSheetBehavior<*>) {
        // Without the key the current setting stays; {"disableDrag": true} sets isDraggable to
        // false.
        if (json.has("disableDrag")) behavior.isDraggable = !json.optBoolean("disableDrag")
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    private companion object {
        const val KEY_JSON = "key_json"
        const val KEY_REFRESH = "refreshFragments"
    }
}
