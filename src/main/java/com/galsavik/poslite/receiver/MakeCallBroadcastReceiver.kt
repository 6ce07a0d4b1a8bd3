/*
 * Handles the notification's Call action by cancelling that notification and opening the dialer
 * prefilled with the number, without placing the call.
 */
package com.galsavik.poslite.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat

class MakeCallBroadcastReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val  notificationManager = NotificationManagerCompat.from(context)
    val notificationId = intent.getIntExtra("notificationId", -1)
    notificationManager.cancel(null, notificationId)
    val mobileNumber = intent.getStringExtra("mobileNumber")
    val uriString = "tel:$mobileNumber"
    // With no number nothing is dialled, but the notification has already been cancelled.
    mobileNumber?.let {
      val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(uriString))
      // A receiver's context has no activity task, so starting an activity from it needs
      // FLAG_ACTIVITY_NEW_TASK.
      callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      try {
        context.startActivity(callIntent)
      } catch (e: SecurityException) {
        Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
      }
    }
  }
}
