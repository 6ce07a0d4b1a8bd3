/*
 * Pairs a ViewModel class with the function that builds it from creation extras.
 */
package app.ui2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelInitializer<T : ViewModel>(
    val modelClass: Class<T>,
    val initializer: (extras: CreationExtras) -> T,
)
