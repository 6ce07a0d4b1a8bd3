/*
 * Turns an alarm broadcast into a high-priority notification with a Call action. The extras
 * alarmId, mobileNumber, alarmTitle and alarmMsg drive it. alarmId serves as both the notification
 * id and the PendingIntent request code. The Call action hands the number and that id to
 * MakeCallBroadcastReceiver, which dismisses the notification and opens the dialer.
 */
package com.galsavik.poslite.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galsavik.poslite.R

class AlarmReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    val notificationId = intent.getIntExtra("alarmId", -1)
    val mobileNumber = intent.getStringExtra("mobileNumber")
    val notificationMessage = intent.getStringExtra("alarmMsg")
    val notificationTitle = intent.getStringExtra("alarmTitle")

    // Without a number, or with the -1 default id, there would be nothing to dial or cancel later,
    // so the alarm is dropped silently.
    if(mobileNumber == null || notificationId == -1)
      return

    val alarmChannelID = "10110"
    // Channels exist only from Android O; the builder below still names channel "10110" on every
    // version.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      var name: CharSequence = "Alarm Notification"
      val importance = NotificationManager.IMPORTANCE_HIGH
      val alarmChannel = NotificationChannel(alarmChannelID, name, importance)
      val notificationManager = NotificationManagerCompat.from(context)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(alarmChannel)
      }
    }
    val intent = Intent(context, MakeCallBroadcastReceiver::class.java).apply {
      putExtra("mobileNumber", mobileNumber)
      putExtra("notificationId", notificationId)
    }
    // Using notificationId as the request code gives each alarm its own PendingIntent, so alarms
    // with different ids do not share extras.
    val pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE)

    val notificationManager = NotificationManagerCompat.from(context)
    val builder = NotificationCompat.Builder(context, alarmChannelID).apply {
      setContentTitle(notificationTitle)
      setContentText(notificationMessage)
      setSmallIcon(R.drawable.app_icon)
      priority = NotificationCompat.PRIORITY_HIGH
      setAutoCancel(true)
      setContentIntent(
          PendingIntent.getActivity(
              context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE
          )
      )
      this.addAction(android.R.drawable.ic_menu_call, "Call", pendingIntent)
    }
    notificationManager.notify(notificationId, builder.build())


  }
}
