/*
 * Schedules or cancels a broadcast alarm aimed at AlarmReceiver, driven only by keys in the
 * action's JSON config. Scheduling and cancelling are checked independently, so one config can do
 * both, scheduling first. Any exception is logged and swallowed, and the returned Observable
 * always emits false.
 */
package app.action

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.card.BaseComponent
import com.galsavik.poslite.receiver.AlarmReceiver
import io.reactivex.Observable
import org.json.JSONObject
import app.log.Timber

class AlarmAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {

    override fun run2(): Observable<Boolean> {
        try {
            if (config.has("time") && config.has("alarmId") && config.has("mobileNumber")) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(context, AlarmReceiver::class.java)
                intent.putExtra("alarmId", config.optInt("alarmId"))
                intent.putExtra("mobileNumber", config.optString("mobileNumber"))
                intent.putExtra("alarmMsg", config.optString("alarmMsg"))
                intent.putExtra("alarmTitle", config.optString("alarmTitle"))
                // alarmId doubles as the request code, so scheduling again with the same id
                // matches the existing PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    config.optInt("alarmId"),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                alarmManager.set(AlarmManager.RTC_WAKEUP, config.optLong("time"), pendingIntent)
            }
            if (config.has("cancelAlarm")) {
                val requestId = config.optInt("cancelAlarm")
                // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none exists
                // for this request code; extras are not part of the match, so a bare intent finds
                // one created above.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    requestId,
                    Intent(context, AlarmReceiver::class.java),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )
                pendingIntent?.cancel()
            }
        } catch (ex: Exception) {
            Timber.logDebugThrowable(ex)
        }
        return Observable.just(false)
    }
}
