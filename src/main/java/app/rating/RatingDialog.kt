/*
 * Shows a five-star dialog and reports through the given emitter. The dialog's title comes from
 * "ratingTitle" in the config, and "Rate us" is used when that key is missing.
 */
package app.rating

import android.app.AlertDialog
import android.content.Context
import android.widget.RatingBar
import io.reactivex.ObservableEmitter
import org.json.JSONObject

/**
 * The app-rating prompt the web bridge shows when its config asks for it (`showAppRating`): five
 * stars; the chosen rating (0 when dismissed) goes to the emitter, which then completes.
 */
class RatingDialog(private val context: Context, private val config: JSONObject) {

    fun showRating(emitter: ObservableEmitter<Any?>) {
        // A step of 1 allows only whole stars, so toInt below loses nothing.
        val ratingBar = RatingBar(context).apply { numStars = 5; stepSize = 1f }
        // Stays 0 unless OK is pressed. The dismiss listener runs after OK, cancel and back alike,
        // so each dialog emits one value and then completes.
        var rating = 0
        AlertDialog.Builder(context)
            .setTitle(config.optString("ratingTitle", "Rate us"))
            .setView(ratingBar)
            .setPositiveButton(android.R.string.ok) { _, _ -> rating = ratingBar.rating.toInt() }
            .setOnDismissListener { emitter.onNext(rating); emitter.onComplete() }
            .show()
    }
}
