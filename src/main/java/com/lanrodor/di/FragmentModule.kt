/*
 * Dagger module whose @ContributesAndroidInjector methods each generate an injector subcomponent,
 * so the returned activity or fragment can receive its dependencies through dagger.android. It
 * declares seven such types: MainActivity and six class attendance screens. A screen must be
 * listed here before it can be injected this way.
 */
package com.lanrodor.di

import com.lanrodor.activities.MainActivity
import com.lanrodor.classattendance.AddUpdateStudentFragment
import com.lanrodor.classattendance.AttendanceClassSelectionFragment
import com.lanrodor.classattendance.ClassAttendanceHistoryFragment
import com.lanrodor.classattendance.ClassStudentsFragment
import com.lanrodor.classattendance.MarkAttendanceFragment
import com.lanrodor.classattendance.StudentAttendanceHistory

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FragmentModule {

    /**
     * An activity is declared alongside the fragments. The annotation works for either kind of
     * Android type.
     */
    @ContributesAndroidInjector
    abstract fun contributeMainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun contributeClassStudentsFragment(): ClassStudentsFragment

    @ContributesAndroidInjector
    abstract fun contributeAddUpdateStudentFragment(): AddUpdateStudentFragment

    @ContributesAndroidInjector
    abstract fun contributeAttendanceClassSelectionFragment(): AttendanceClassSelectionFragment

    @ContributesAndroidInjector
    abstract fun contributeMarkAttendanceFragment(): MarkAttendanceFragment

    @ContributesAndroidInjector
    abstract fun contributeClassAttendanceHistoryFragment(): ClassAttendanceHistoryFragment

    @ContributesAndroidInjector
    abstract fun contributeStudentAttendanceHistory(): StudentAttendanceHistory
}
