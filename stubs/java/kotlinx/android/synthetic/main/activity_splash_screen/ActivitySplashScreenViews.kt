// Stand-in for the views the Kotlin Android Extensions plugin (kotlinx.android.synthetic, no longer
// served) generated for layout activity_splash_screen: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_splash_screen

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.galsavik.poslite.R

/**
 * Every access calls findViewById, whereas the plugin's generated accessors cached each view per
 * activity.
 */
val Activity.textViewSplash: TextView
    get() = findViewById(R.id.textViewSplash)

val Activity.imageViewLogo: ImageView
    get() = findViewById(R.id.imageViewLogo)
