package app.card2

import androidx.databinding.i_2
import androidx.lifecycle.i0_2

/**
 * Base class that gives every subclass its own viewId holder.
 */
open class IntViewModel : i0_2() {
    val viewId: i_2<Int> = i_2<Int>()

}
