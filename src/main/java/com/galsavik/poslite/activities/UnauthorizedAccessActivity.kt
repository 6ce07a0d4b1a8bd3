/*
 * Shows a warning screen built from intent extras: an animated drawable chosen by name, a message,
 * a title, and a button whose label depends on the "type" extra. Every extra is optional, and a
 * missing one leaves its view empty or at the layout default. The button's click is handed to
 * ClickHandler with this activity as its target.
 */
package com.galsavik.poslite.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.ui.click.ClickHandler
import com.bumptech.glide.Glide
import com.galsavik.poslite.R


class UnauthorizedAccessActivity : BaseActivity() {

    companion object {
        const val NO_FLAG = 0
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(com.galsavik.poslite.R.layout.activity_unauthorized_access)
        val image = intent.extras?.getString("image")
        val msg = intent.extras?.getString("msg")
        val title = intent.extras?.getString("title")
        image?.let {
            if (it.isNotBlank()) {
                // The "image" extra is a drawable resource name, not a path; getIdentifier looks
                // it up in this package and returns 0 when no drawable has that name.
                val resId = applicationContext.resources.getIdentifier(
                    it,
                    "drawable",
                    applicationContext.packageName
                )
                Glide.with(applicationContext).asGif().load(resId).into(findViewById<ImageView>(R.id.hack_image))
            }
        }
        findViewById<TextView>(R.id.hack_text).text = msg
        findViewById<TextView>(R.id.hack_title).text = title
        val type = intent.extras?.getString("type")
        type?.let {
            // Only three types relabel the button; "checkIsEmulator", "rootedDeviceCheck" and any
            // other value keep the layout's label.
            when (it) {
                "isMockSettingsON" -> {
                    findViewById<AppCompatButton?>(R.id.exit_application)?.text = "turn off mock location"
                }
                "isDebugModeOn" -> {
                    findViewById<AppCompatButton?>(R.id.exit_application)?.text = "turn off debug mode"
                }
                "isInvalidTime" -> {
                    findViewById<AppCompatButton?>(R.id.exit_application)?.text = "Change time setting"
                }
                "checkIsEmulator" -> {

                }"rootedDeviceCheck" -> {

                }
            }
        }

        val exitBtn = findViewById<AppCompatButton?>(R.id.exit_application)
        exitBtn?.setOnClickListener(ClickHandler(target = this@UnauthorizedAccessActivity))
    }
}
