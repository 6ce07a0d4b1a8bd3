// Stand-in for the ScratchCardLayout library's listener (dev.skymansandy:scratchcardlayout, not
// served on Maven).
package dev.skymansandy.scratchcardlayout.listener

import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout

interface ScratchListener {
    fun onScratchStarted()
    fun onScratchProgress(scratchCardLayout: ScratchCardLayout?, atLeastScratchedPercent: Int)
    fun onScratchComplete()
}
