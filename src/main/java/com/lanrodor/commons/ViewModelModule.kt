/*
 * Dagger module that puts TenoViewModel and ClassAttendanceViewModel, each bound as ViewModel,
 * into a multibound map keyed by class, so injected code can look up either by its class.
 */
package com.lanrodor.commons

import androidx.lifecycle.ViewModel
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.commons.viewmodel.TenoViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ClassKey(TenoViewModel::class)
    abstract fun tenoViewModel(tenoViewModel: TenoViewModel): ViewModel

    @Binds
    @IntoMap
    @ClassKey(ClassAttendanceViewModel::class)
    internal abstract fun classAttendanceViewModel(classAttendanceViewModel: ClassAttendanceViewModel): ViewModel

}
