/*
 * Declares the injector subcomponent for ClassStudentsFragment and contributes its factory to
 * Dagger's class-keyed injector map, which dispatching injection looks up.
 */
package com.lanrodor.di;

import com.lanrodor.classattendance.ClassStudentsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeClassStudentsFragment.ClassStudentsFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeClassStudentsFragment {
  private FragmentModule_ContributeClassStudentsFragment() {}

  /**
   * Each injection request for a ClassStudentsFragment goes through this factory, which builds a
   * fresh subcomponent that injects that one instance.
   */
  @Binds
  @IntoMap
  @ClassKey(ClassStudentsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ClassStudentsFragmentSubcomponent.Factory builder);

  /**
   * This subcomponent has no modules, so every dependency comes from the parent graph.
   */
  @Subcomponent(modules = {

  })
  public interface ClassStudentsFragmentSubcomponent extends AndroidInjector<ClassStudentsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ClassStudentsFragment> {}
  }
}
