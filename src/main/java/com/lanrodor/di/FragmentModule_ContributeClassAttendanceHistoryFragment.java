/*
 * Wires ClassAttendanceHistoryFragment into Dagger's Android injection. It declares an injector
 * subcomponent for the fragment and adds that subcomponent's factory to a map keyed by class.
 */
package com.lanrodor.di;

import com.lanrodor.classattendance.ClassAttendanceHistoryFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeClassAttendanceHistoryFragment.ClassAttendanceHistoryFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeClassAttendanceHistoryFragment {
  private FragmentModule_ContributeClassAttendanceHistoryFragment() {}

  /**
   * The ClassKey ties the entry to ClassAttendanceHistoryFragment itself, so lookup is by the
   * instance's runtime class. A second binding under the same key would be a duplicate map key.
   */
  @Binds
  @IntoMap
  @ClassKey(ClassAttendanceHistoryFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ClassAttendanceHistoryFragmentSubcomponent.Factory builder);

  /**
   * The empty module list means only bindings from the parent component are available here.
   */
  @Subcomponent(modules = {

  })
  public interface ClassAttendanceHistoryFragmentSubcomponent extends AndroidInjector<ClassAttendanceHistoryFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ClassAttendanceHistoryFragment> {}
  }
}
