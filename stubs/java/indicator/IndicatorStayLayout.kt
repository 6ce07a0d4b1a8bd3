// Stand-in for IndicatorStayLayout of the IndicatorSeekBar widget (warkiz "indicatorseekbar", not
// served on Maven): a vertical LinearLayout that keeps an indicator seek bar; attachTo records the
// bar, and the caller adds it as a child.
package indicator

import android.content.Context
import android.widget.LinearLayout

class IndicatorStayLayout(context: Context?) : LinearLayout(context) {
    var seekBar: SeekBarIndicator? = null
        private set

    init {
        orientation = VERTICAL
    }

    /**
     * The index argument is ignored, and only the bar reference is kept.
     */
    fun attachTo(seekBar: SeekBarIndicator?, index: Int) {
        this.seekBar = seekBar
    }
}
