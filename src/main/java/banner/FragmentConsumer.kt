/*
 * Routes EventFragment's Rx events to the fragment, one instance per stream, picked by the kind
 * given at construction. Kind 1 builds the card tree from the arriving screen JSON, stores it as
 * the fragment's view model, binds it and swaps the buttons layout for the frame. Kind 2 logs the
 * error and builds the tree with no JSON.
 */
package banner

import android.view.View
import com.galsavik.poslite.EventFragment
import factory.ItemFactory
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * EventFragment's callbacks, by kind: 0 a screen arrived (show the content layout), 1 render the
 * screen's cards into the frame (with the api response when the screen carries one), 2 loading
 * failed (render the empty screen), 3/7/8 events of the card, action and theme buses (logged).
 */
class FragmentConsumer(private val owner: EventFragment, private val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> owner.showContentLayout()
            1 -> {
                val structure = value as JSONObject?
                val frame = owner.binding?.frameLayout
                val apiResponse = structure?.optJSONObject("apiResponse")
                // A screen carrying an apiResponse object builds its cards with that response; any
                // other screen builds from the structure alone.
                owner.viewModel = if (apiResponse == null) {
                    ItemFactory.create(owner.activity, structure, frame)
                } else {
                    ItemFactory.createWithApiResponse(owner.activity, structure, apiResponse, frame)
                }
                // The view model is bound under variable id 2 and applied at once, before the
                // frame is made visible.
                owner.binding?.setVariable(2, owner.viewModel)
                owner.binding?.executePendingBindings()
                owner.binding?.buttonsLayout?.visibility = View.GONE
                owner.binding?.frameLayout?.visibility = View.VISIBLE
            }
            2 -> {
                timber.log.Timber.e(value as Throwable?)
                owner.viewModel = ItemFactory.create(owner.activity, null, owner.binding?.frameLayout)
            }
            else -> timber.log.Timber.d("EventFragment bus $kind: $value")
        }
    }
}
