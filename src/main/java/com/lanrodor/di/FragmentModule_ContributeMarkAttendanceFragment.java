/*
 * Hooks MarkAttendanceFragment into Dagger's Android injection by declaring its subcomponent and
 * putting that subcomponent's factory into the class-keyed map.
 */
package com.lanrodor.di;

import com.lanrodor.classattendance.MarkAttendanceFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeMarkAttendanceFragment.MarkAttendanceFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeMarkAttendanceFragment {
  private FragmentModule_ContributeMarkAttendanceFragment() {}

  /**
   * The dispatching injector takes this factory out of the map for a MarkAttendanceFragment,
   * builds the subcomponent and injects the fragment's fields.
   */
  @Binds
  @IntoMap
  @ClassKey(MarkAttendanceFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MarkAttendanceFragmentSubcomponent.Factory builder);

  /**
   * The module list is empty, so bindings come only from the enclosing component.
   */
  @Subcomponent(modules = {

  })
  public interface MarkAttendanceFragmentSubcomponent extends AndroidInjector<MarkAttendanceFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MarkAttendanceFragment> {}
  }
}
