// Stand-in for kotlinx-coroutines-android's internal HandlerContext, which the coroutines copy
// app.ui.MainThreadHandler (no caller) builds: the smallest type that compiles.
package app.ui

import android.os.Handler

class MainLooper(val handler: Handler, val name: String?, val invokeImmediately: Boolean) : LooperBase()
