/*
 * Returns view models from an injected map keyed by class: create looks up the requested class and
 * casts the stored instance to the caller's type.
 */
package com.lanrodor.classattendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject

class TenoViewModelFactory @Inject constructor(
    private val map: Map<Class<*>, ViewModel>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return map[modelClass] as T
    }
}
