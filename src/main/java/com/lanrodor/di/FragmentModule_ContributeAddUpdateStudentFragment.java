/*
 * Registers a member injector for AddUpdateStudentFragment with Dagger's Android injection. A
 * subcomponent is declared for that fragment, and its factory is placed in a class-keyed map that
 * the dispatching injector reads.
 */
package com.lanrodor.di;

import com.lanrodor.classattendance.AddUpdateStudentFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeAddUpdateStudentFragment.AddUpdateStudentFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeAddUpdateStudentFragment {
  private FragmentModule_ContributeAddUpdateStudentFragment() {}

  /**
   * Binds the subcomponent factory into the map under AddUpdateStudentFragment.class, so injecting
   * a fragment of that class creates this subcomponent.
   */
  @Binds
  @IntoMap
  @ClassKey(AddUpdateStudentFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AddUpdateStudentFragmentSubcomponent.Factory builder);

  /**
   * The module list is empty, so the subcomponent adds no bindings and resolves everything from
   * its parent.
   */
  @Subcomponent(modules = {

  })
  public interface AddUpdateStudentFragmentSubcomponent extends AndroidInjector<AddUpdateStudentFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddUpdateStudentFragment> {}
  }
}
