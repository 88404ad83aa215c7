/*
 * Collects ViewModel initializers keyed by class and turns them into an
 * InitializerViewModelFactory.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers = mutableListOf<Initializer<*>>()

    fun build(): ViewModelProvider.Factory {
        // The factory gets a fresh array copied from the list, so initializers added after build
        // do not reach it.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }

    fun <T : ViewModel> addInitializer(
        clazz : KClass<T>,
        initializer: (extras: CreationExtras) -> T
    ) {
        initializers.add(Initializer(
            clazz.java,
            initializer
        ))
    }
}
