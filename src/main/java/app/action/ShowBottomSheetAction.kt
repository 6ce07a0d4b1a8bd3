/*
 * Runs up to three independent config-driven steps for bottom sheets, checked in this order:
 * loading cards by id into a BottomSheetDialog through a view-model subscription, dismissing an
 * existing sheet fragment found by tag, and showing a new EventBottomSheetFragment in the
 * activity's fragment manager or in a nested one. The first two steps never stop the third. Only
 * the third step, gated by containerId and TAG, can emit true; every other path emits false.
 */
package app.action

import androidx.fragment.app.FragmentManager
import app.action2.ViewActions
import app.actions.MultiKindTaskHandler
import app.card.BaseComponent
import app.model.CallbackDispatcher
import app.card2.CardsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galsavik.poslite.EventBottomSheetFragment
import org.json.JSONObject

class ShowBottomSheetAction(baseCard: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(baseCard, config, extras) {

    override fun run2() : io.reactivex.Observable<Boolean> {

        val bottomSheetDialog = BottomSheetDialog(context)
        if(config.has("id")){

            // This CompositeDisposable is given to the view-model and also holds the observer, so
            // disposing it ends this load.
            val sheetDisposable = io.reactivex.disposables.CompositeDisposable()
            val viewModel = CardsViewModel(context!!, sheetDisposable)
            viewModel.getCards(config.optInt("id"))
            val cardsObservable = viewModel.getCards(config.optInt("id"))
            // Loaded cards go to a CallbackDispatcher that holds the dialog; errors go to a shared
            // handler instead of reaching the caller.
            @Suppress("UNCHECKED_CAST")
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<JSONObject>(
                CallbackDispatcher(bottomSheetDialog) as io.reactivex.functions.Consumer<JSONObject>,
                MultiKindTaskHandler.TASK_TWENTY_FIVE as io.reactivex.functions.Consumer<Throwable>
            )
            cardsObservable.subscribe(observer)
            sheetDisposable.add(observer)
        }

        if(config.has("dismiss") && config.optBoolean("dismiss")){
            val supportFragmentManager =
                ViewActions.findActivity(context).supportFragmentManager
            // When no fragment carries the closeBStag tag, the lookup is null and nothing is
            // dismissed.
            val rowPurchmfrag: EventBottomSheetFragment? = supportFragmentManager.findFragmentByTag(config.optString("closeBStag")) as EventBottomSheetFragment?
            rowPurchmfrag?.dismiss()
        }

        if(config.has("containerId") && config.has("TAG")){
            try {
                var fragmentManager: FragmentManager? =
                    ViewActions.findActivity(context).supportFragmentManager

                // With parentFragmentTag set, the sheet is shown in that fragment's child manager;
                // if no fragment has the tag, the result is null and the action emits false.
                if(config.has("parentFragmentTag"))
                    fragmentManager = findChildFragmentManager(config.optString("parentFragmentTag"), fragmentManager)

                if(fragmentManager == null)
                    return io.reactivex.Observable.just(false)

                // With an id, the sheet content comes from the card load above, so this branch
                // only logs and reports true.
                if(config.has("id")){
                    app.log.Timber.Forest.logVerbose("performActionInternal with id id")
                }else{
                    val json = config.optJSONObject("json") ?: return io.reactivex.Observable.just(false)

                    // The data passed to the sheet prefers the action's extras and falls back to
                    // config's apiResponse object.
                    if(config.has("passApiResponse") && config.optBoolean("passApiResponse")){
                        json.put("apiResponse", extras ?: config.optJSONObject("apiResponse"))
                    }

                    EventBottomSheetFragment.EventBottomSheetFactory.create2(json, config.has("refreshFragments") && config.optBoolean("refreshFragments"))
                        .show(fragmentManager, config.optString("TAG"))
                }

                return io.reactivex.Observable.just(true)
            }catch (e : Exception){
                app.log.Timber.Forest.logDebugThrowable(e)
            }
        }
        return io.reactivex.Observable.just(false)
    }

    companion object {
        @JvmStatic
        fun findChildFragmentManager(tag: String, fragmentManager: FragmentManager?) : FragmentManager? {
            if (fragmentManager != null) {
                for (fragment in fragmentManager.fragments) {
                    if (fragment.tag == tag) {
                        return fragment.childFragmentManager
                    }
                }
                for (fragment in fragmentManager.fragments) {
                    val childFragmentManager = findChildFragmentManager(tag, fragment.childFragmentManager)
                    if (childFragmentManager != null) {
                        return childFragmentManager
                    }
                }
            }
            return null
        }
    }
}
