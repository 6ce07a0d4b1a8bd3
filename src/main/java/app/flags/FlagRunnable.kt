/*
 * Applies a boolean to one of five kinds of targets at a later time. Each constructor records its
 * target together with a kind code, and run() casts the target back by that code and sets the flag
 * on it. Codes 0 to 3 have their own branches, while kind 4 falls through to the else branch as a
 * DeferredToggle.
 */
package app.flags

import android.widget.CheckBox
import app.card.BaseComponent
import state.FlagRelay
import state.TimeoutWatcher
import toggle.DeferredToggle

class FlagRunnable : Runnable {
    val kind: Int
    val target: Any
    val flag: Boolean

    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = target as AudioEventListener.Dispatcher
                dispatcher.listener.onSkipSilenceEnabledChanged(flag)
            }
            1 -> {
                val relay = target as FlagRelay
                relay.receiver.setEnabled(flag)
            }
            2 -> {
                val watcher = (target as TimeoutWatcher.Listener).owner
                watcher.enabled = flag
                // Only a running watcher is touched. Every pending message and callback on its
                // handler is cleared, so turning the flag off cancels the timeout and turning it
                // on restarts the full delay from now.
                if (watcher.running) {
                    watcher.handler.removeCallbacksAndMessages(null)
                    // Re-arm the five-minute timeout only while enabled
                    if (watcher.enabled) {
                        watcher.handler.postDelayed(watcher.timeoutTask, 300000L)
                    }
                }
            }
            3 -> {
                val component = target as BaseComponent<*>
                (component.view as CheckBox).isChecked = flag
            }
            else -> {
                val toggle = target as DeferredToggle
                toggle.delegate.setEnabled(flag)
            }
        }
    }

    constructor(target: BaseComponent<*>, flag: Boolean) {
        kind = 3
        this.target = target
        this.flag = flag
    }

    constructor(target: FlagRelay, flag: Boolean) {
        kind = 1
        this.target = target
        this.flag = flag
    }

    constructor(target: TimeoutWatcher.Listener, flag: Boolean) {
        kind = 2
        this.target = target
        this.flag = flag
    }

    constructor(target: DeferredToggle, flag: Boolean) {
        kind = 4
        this.target = target
        this.flag = flag
    }

    constructor(target: AudioEventListener.Dispatcher, flag: Boolean) {
        kind = 0
        this.target = target
        this.flag = flag
    }
}
