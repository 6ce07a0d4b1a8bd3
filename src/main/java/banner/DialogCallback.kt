/*
 * Routes RxJava callbacks back into an EventBottomSheetFragment. One class acts as Consumer,
 * BiConsumer and Function, and the integer kind given at construction picks which branch
 * accept(value) runs. As a Consumer it does one of three jobs: it logs an error and reveals the
 * content, it turns a loaded structure JSON into a view model bound into the sheet, or it applies
 * a JSON layout command to the bottom sheet. As a BiConsumer it refreshes the fragment's UI after
 * any result. As a Function it maps an error code to a fallback Single of screen JSON.
 */
package banner

import app.log.Timber

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import app.bus.BusEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galsavik.poslite.EventBottomSheetFragment
import com.galsavik.poslite.R
import com.galsavik.poslite.utils.AppUtils
import factory.ItemFactory
import kotlin.math.roundToInt
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * Any kind not matched in accept(value) takes the error branch. This includes the 8 created in
 * apply.
 */
class DialogCallback(

    private val owner: EventBottomSheetFragment,
    private val kind: Int
) : Consumer<Any>, BiConsumer<Any?, Any?>, Function<Any, Any> {

    override fun accept(value: Any) {

        when (kind) {
            // Kinds 0 and 5 and any unlisted kind handle errors the same way. The value must be a
            // Throwable or null, otherwise the cast throws ClassCastException.
            0 -> {
                val response = value as Throwable?
                Timber.logDebugThrowable(response)
                owner.showContent()
            }

            1 -> {
                val structure = value as JSONObject?
                if (structure != null && structure.has("structure")) {
                    // restartId is overwritten only when structure.restartId exists, so otherwise
                    // the fragment's previous value is the one logged. A value that is present but
                    // not numeric becomes -1.
                    val restart = structure.optJSONObject("structure")
                    if (restart != null && restart.has("restartId")) {
                        owner.restartId = restart.optInt("restartId", -1)
                    }
                }
                Timber.logError("|Restart ID| -> " + owner.restartId)
                // ItemFactory receives the apiResponse object only when the structure carries one.
                // A null structure goes to the plain create call with null.
                val viewModel = if (structure != null) {
                    val apiResponse = if (structure.has("apiResponse")) {
                        structure.optJSONObject("apiResponse")
                    } else {
                        null
                    }
                    Timber.logVerbose("API response $apiResponse")
                    if (apiResponse == null) {
                        ItemFactory.create(owner.activity, structure, owner.binding?.frameLayout)
                    } else {
                        ItemFactory.createWithApiResponse(owner.activity, structure, apiResponse, owner.binding?.frameLayout)
                    }
                } else {
                    ItemFactory.create(owner.activity, structure, owner.binding?.frameLayout)
                }
                owner.viewModel = viewModel
                // Binding variable id 2 receives the view model. executePendingBindings applies it
                // at once, before the buttons are hidden and the frame layout is shown.
                owner.binding?.setVariable(2, viewModel)
                owner.binding?.executePendingBindings()
                owner.binding?.buttonsLayout?.visibility = View.GONE
                owner.binding?.frameLayout?.visibility = View.VISIBLE
            }

            // Builds a view model from a null structure, whatever error arrived.
            2 -> {
                val response = value as Throwable?

                owner.viewModel = ItemFactory.create(owner.activity, null, owner.binding?.frameLayout)

            }

            3 -> {
                // bus events are accepted here without further handling
                when (value) {
                    is BusEvent -> {
                    }
                }
            }

            // Handles layout commands. The value must be a non-null JSONObject, and setState takes
            // priority when both keys are present.
            4 -> {
                val intent = value as JSONObject

                if (intent.has("setState")) {
                    // Assumes the fragment's dialog is a BottomSheetDialog whose container has the
                    // id design_bottom_sheet. Otherwise the cast or the !! throws.
                    val dialog = owner.dialog as BottomSheetDialog
                    val bottomSheet: FrameLayout =
                        dialog.findViewById(R.id.design_bottom_sheet)!!
                    val behavior: BottomSheetBehavior<FrameLayout?> =
                        BottomSheetBehavior.from(bottomSheet)
                    bottomSheet.setBackgroundColor(Color.parseColor("#000000"))
                    // The setState codes are 0 expanded, 1 half expanded, 2 collapsed and 3
                    // hidden. Only 0 and 1 pass the command on to applyDisableDrag. Any other code
                    // changes only the background colour, and a non-numeric value reads as 0.
                    when (intent.optInt("setState")) {

                        0 -> {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                            owner.applyDisableDrag(intent, behavior)
                        }

                        1 -> {
                            behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                            owner.applyDisableDrag(intent, behavior)
                        }

                        2 -> {
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                        }

                        3 -> {
                            behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                        }
                    }

                } else if (intent.has("peekHeight")) {
                    if (owner.context != null) {
                        val bottomSheetDialog = BottomSheetDialog(owner.requireContext())
                        bottomSheetDialog.setContentView(R.layout.content_events)
                        if (owner.view != null) {
                            val v = owner.view
                            val va = v?.parent as View
                            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(va)
                            // peekHeight is given in dp and scaled by display density: 100 at
                            // density 2.0 gives 200 px, rounded to the nearest int. The behaviour
                            // is taken from the parent of the fragment's view.
                            val pixel: Float = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                intent.optInt("peekHeight").toFloat(), owner.context?.resources?.displayMetrics
                            )
                            behavior.setPeekHeight(pixel.roundToInt())
                        }
                    }
                }
            }

            5 -> {
                val response = value as Throwable?
                Timber.logDebugThrowable(response)
                owner.showContent()
            }

            else -> {
                val response = value as Throwable?
                Timber.logDebugThrowable(response)
                owner.showContent()
            }

        }
    }

    /**
     * The fragment UI is refreshed whether a result or an error arrived. The casts throw
     * ClassCastException if the arguments are of other types.
     */
    override fun accept(o: Any?, o2: Any?) {

        val response = o as JSONObject?
        val error = o2 as Throwable?

        owner.refreshUI()

    }

    /**
     * o must be an Int. Code 1 retries loading the view JSON, with errors routed to the error
     * branch; any other code yields the bundled defaultErrorScreen.json.
     */
    override fun apply(o: Any): Any {
        val errorCode = o as Int
        return if (errorCode == 1) {
            // kind 8 logs the error and shows the content
            owner.loadViewJson().doOnError(DialogCallback(owner, 8))
        } else {
            // Single.just takes a value that is already built, so the asset is read when apply
            // runs, not on subscription.
            io.reactivex.Single.just<JSONObject>(AppUtils.loadJsonFromAsset(owner.context, "defaultErrorScreen.json"))
        }
    }
}
