/*
 * Builds Handlers for a looper, optionally asynchronous. When the object loads, it tries to build
 * a MainLooper on the main looper and discards any failure.
 */
package app.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Suppress("DEPRECATION")
internal object MainThreadHandler {
    
    @Volatile private var choreographer: Choreographer? = null
    
    init {
        // Built eagerly on the main looper; any failure leaves it null.
        val main: LooperBase? = runCatching {
            MainLooper(createHandler(Looper.getMainLooper(), true), null, false)
        }.getOrNull()
    }
    
    @JvmStatic
    fun createHandler(looper: Looper, lock: Boolean): Handler {
        return if (lock) {
            // From API 28, the public Handler.createAsync is called reflectively. Earlier versions
            // use the hidden constructor whose boolean argument marks the handler asynchronous,
            // falling back to a plain Handler when that constructor is absent. Reflection errors
            // other than NoSuchMethodException propagate to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }
}
