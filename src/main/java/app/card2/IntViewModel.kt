/*
 * Base ViewModel carrying an observable view id, empty until set.
 */
package app.card2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

open class IntViewModel : ViewModel() {
    val viewId: ObservableField<Int> = ObservableField<Int>()

}
