/*
 * Sends app events and screen views to one of two analytics backends, chosen by the companion's
 * useFirebase flag: Firebase Analytics events, or Google Analytics hits through the application's
 * app tracker. logEvent drops the whole event if any text argument is null. Otherwise it maps the
 * two numbered custom dimensions onto named bundle keys for Firebase, or passes them straight
 * through as custom dimensions for Google Analytics. logScreen reports a screen name along the
 * same two paths. Every member lives in the companion, so callers use the class without creating
 * an instance.
 */
package app.adapters

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.galsavik.poslite.JioPosApplication

class AnalyticsLogger {

    companion object{
        val instance: AnalyticsLogger? = null

        /**
         * Flag indicating which analytics library is used. If `true` then Firebase is
         * used, otherwise Google Analytics.
         */
        val useFirebase:kotlin.Boolean = true

        /**
         * Firebase Analytics instance, used when the useFirebase flag is set to `true`.
         */
        val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics



        /**
         * Returns the analytics string with spaces replaced by underscores.
         *
         * @param name Target key name.
         *
         * @return Modified key name.
         */
        fun sanitizeName(name:String):String {
            // The contains check only skips the replace call when there is nothing to change, and
            // the result is the same either way: "Plan Purchase" becomes "Plan_Purchase". Only
            // spaces are replaced.
            return if(name.contains(" "))
                name.replace(" ", "_")
            else
                name
        }

        /**
         * The category, after sanitizeName, becomes the Firebase event name, and action, label and
         * eventValue go into the event bundle. dimension1 and dimension2 are slot numbers, not
         * values.
         */
        fun logEvent(category:String?,
                     action:String?,
                     label:String?,
                     eventValue:Long,
                     dimension1:Int,
                     dimension1Value:String?,
                     dimension2:Int,
                     dimension2Value:String?) {

            // require throws IllegalArgumentException with "No context defined" when the
            // application instance is null. This check runs before the null checks and on both
            // backend paths.
            require(JioPosApplication.getInstance() != null) { "No context defined" }

            // --- Firebase
            if(category != null && action != null && label != null && dimension1Value != null && dimension2Value != null) {
                // Control reaches here only when all five text arguments are non-null; otherwise
                // neither backend logs anything.
                if (useFirebase) {
                    val formattedCategory: String = sanitizeName(category)

                    // bundleOf stores eventValue as a Long under "eventValue", next to the two
                    // strings.
                    val bundle: Bundle = bundleOf(
                        "Action" to action,
                        "Label" to label,
                        "eventValue" to eventValue
                    )

                    // Only slot numbers 1, 2, 5, 6, 7, 8 and 9 map to a key, and any other number
                    // adds nothing. For example, dimension1 = 2 with "admin" and dimension2 = 8
                    // with "T1" give User_role=admin and Transaction_id=T1. If both slots use the
                    // same number, the second putString overwrites the first value.
                    when (dimension1) {
                        1 -> bundle.putString("Failure_reason", dimension1Value)
                        2 -> bundle.putString("User_role", dimension1Value)
                        5 -> bundle.putString("Plan_category", dimension1Value)
                        6 -> bundle.putString("Pack_name", dimension1Value)
                        7 -> bundle.putString("Bill_type", dimension1Value)
                        8 -> bundle.putString("Transaction_id", dimension1Value)
                        9 -> bundle.putString("Product_Type", dimension1Value)
                    }

                    when (dimension2) {
                        1 -> bundle.putString("Failure_reason", dimension2Value)
                        2 -> bundle.putString("User_role", dimension2Value)
                        5 -> bundle.putString("Plan_category", dimension2Value)
                        6 -> bundle.putString("Pack_name", dimension2Value)
                        7 -> bundle.putString("Bill_type", dimension2Value)
                        8 -> bundle.putString("Transaction_id", dimension2Value)
                        9 -> bundle.putString("Product_Type", dimension2Value)
                    }

                    firebaseAnalytics.logEvent(formattedCategory, bundle)

                } else {
                    // On this path the slot numbers are used directly as Google Analytics custom
                    // dimension indexes, with no name mapping. A null tracker means nothing is
                    // sent.
                    val tracker = JioPosApplication.getInstance().getTracker(JioPosApplication.TrackerId.APP_TRACKER)

                    tracker?.send(
                        HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue(eventValue)
                            .setCustomDimension(dimension1, dimension1Value)
                            .setCustomDimension(dimension2, dimension2Value)
                            .build()
                    )
                }
            }
        }

        /**
         * A null category is ignored. Firebase always receives a fixed "Track_Screen" event that
         * carries the name under "Screen_Name".
         */
        fun logScreen(category: String?) {
            // --- Firebase
            if(category != null) {
                if (useFirebase) {
                    firebaseAnalytics.logEvent("Track_Screen", bundleOf("Screen_Name" to category))
                }
                else {
                    val tracker: Tracker = JioPosApplication.getInstance().getTracker(JioPosApplication.TrackerId.APP_TRACKER)
                    // The name is set on the tracker before sending, because the screen view hit
                    // takes its screen name from the tracker, and the name stays set for later
                    // hits.
                    tracker.screenName = category

                    // Send a screen view.
                    tracker.send(
                        HitBuilders.ScreenViewBuilder().build()
                    )
                }
            }
        }
    }
}
