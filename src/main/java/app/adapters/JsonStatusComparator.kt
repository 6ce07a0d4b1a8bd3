package app.adapters

import app.log.Timber

import org.json.JSONException
import org.json.JSONObject
import java.util.Comparator

/**
 *  This class is a utility class which helps to sort jsonobjects based on status key
 * */
class JsonStatusComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        var status = ""
        var statusNext = ""
        try {
            // A null object gives the text "null". A missing key gives "" for that value only.
            status = (o1 as JSONObject?)?.optString("status").toString()
            statusNext =
                (o2 as JSONObject?)?.optString("status").toString()
        } catch (e: JSONException) {
            Timber.logDebugThrowable(e)
        }

        // Statuses compare as text, so "10" sorts before "9".
        return status.compareTo(statusNext)
    }
}
