/*
 * Enables member injection for StudentAttendanceHistory through Dagger's Android injection. It
 * declares a subcomponent for it and contributes that subcomponent's factory to the map keyed by
 * class.
 */
package com.lanrodor.di;

import com.lanrodor.classattendance.StudentAttendanceHistory;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeStudentAttendanceHistory.StudentAttendanceHistorySubcomponent.class)
public abstract class FragmentModule_ContributeStudentAttendanceHistory {
  private FragmentModule_ContributeStudentAttendanceHistory() {}

  /**
   * The map key is StudentAttendanceHistory.class, so only instances of that exact class are
   * dispatched to this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(StudentAttendanceHistory.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StudentAttendanceHistorySubcomponent.Factory builder);

  /**
   * No modules are listed, so the subcomponent draws every dependency from its parent.
   */
  @Subcomponent(modules = {

  })
  public interface StudentAttendanceHistorySubcomponent extends AndroidInjector<StudentAttendanceHistory> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<StudentAttendanceHistory> {}
  }
}
