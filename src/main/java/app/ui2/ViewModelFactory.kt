/*
 * Builds ViewModels by matching the requested class against the initializers given at
 * construction, then calling the matching one with the creation extras.
 */
package app.ui2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // every matching initializer is run; the last match wins
        var viewModel: T? = null
        initializers.forEach {
            // The classes must be equal; an initializer registered for a superclass or subclass
            // does not match.
            if (it.modelClass == modelClass) {
                viewModel = it.initializer(extras) as? T
            }
        }
        return viewModel
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
