package dispatch

import androidx.appcompat.app.AppCompatActivity

/**
 * The AppCompat base under com.galsavik.poslite.activities.BaseActivity (support fragment
 * manager, support action bar, permission results).
 */
abstract class DispatchActivity : AppCompatActivity()
