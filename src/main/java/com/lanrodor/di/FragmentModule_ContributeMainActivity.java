/*
 * Registers an injector subcomponent for MainActivity and adds its factory to Dagger's class-keyed
 * injector map.
 */
package com.lanrodor.di;

import com.lanrodor.activities.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class FragmentModule_ContributeMainActivity {
  private FragmentModule_ContributeMainActivity() {}

  /**
   * The entry is keyed by MainActivity.class, so an injection call for that activity finds and
   * uses this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

  /**
   * The subcomponent brings no modules of its own and relies on its parent's bindings.
   */
  @Subcomponent(modules = {

  })
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
