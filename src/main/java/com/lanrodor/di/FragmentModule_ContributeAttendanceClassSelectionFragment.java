/*
 * Lets Dagger's Android injection reach AttendanceClassSelectionFragment. A dedicated subcomponent
 * is declared, and its factory goes into a multibound map keyed by the fragment's class.
 */
package com.lanrodor.di;

import com.lanrodor.classattendance.AttendanceClassSelectionFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeAttendanceClassSelectionFragment.AttendanceClassSelectionFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeAttendanceClassSelectionFragment {
  private FragmentModule_ContributeAttendanceClassSelectionFragment() {}

  /**
   * When a fragment of this exact class asks for injection, this map entry supplies the factory
   * that builds its subcomponent and fills its members.
   */
  @Binds
  @IntoMap
  @ClassKey(AttendanceClassSelectionFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AttendanceClassSelectionFragmentSubcomponent.Factory builder);

  /**
   * The subcomponent lists no modules of its own, so every dependency comes from the enclosing
   * component.
   */
  @Subcomponent(modules = {

  })
  public interface AttendanceClassSelectionFragmentSubcomponent extends AndroidInjector<AttendanceClassSelectionFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AttendanceClassSelectionFragment> {}
  }
}
