/*
 * Supplies a ClassStudentsFragment with its android injector, viewModel and tenoViewModelFactory,
 * taken in that order from the providers given at construction. Nothing is resolved until
 * injectMembers runs, and each call reads every provider again. The static inject methods carry
 * out the single field writes.
 */
package com.lanrodor.classattendance;

import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel;
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory;

import dagger.MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassStudentsFragment_MembersInjector implements MembersInjector<ClassStudentsFragment> {
  private final Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ClassAttendanceViewModel> viewModelProvider;
  private final Provider<TenoViewModelFactory> tenoViewModelFactoryProvider;

  // Holds the providers; no value is obtained here.
  public ClassStudentsFragment_MembersInjector(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<ClassAttendanceViewModel> viewModelProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelProvider = viewModelProvider;
    this.tenoViewModelFactoryProvider = tenoViewModelFactoryProvider;
  }

  public static MembersInjector<ClassStudentsFragment> create(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<ClassAttendanceViewModel> viewModelProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    // Convenience factory around the constructor, same argument order.
    return new ClassStudentsFragment_MembersInjector(androidInjectorProvider, viewModelProvider, tenoViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ClassStudentsFragment instance) {
    // The inherited DaggerFragment field is set before the fragment's own fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTenoViewModelFactory(instance, tenoViewModelFactoryProvider.get());
  }

  public static void injectViewModel(ClassStudentsFragment instance, ClassAttendanceViewModel viewModel) {
    // Direct assignment, so viewModel cannot be private in the fragment.
    instance.viewModel = viewModel;
  }

  public static void injectTenoViewModelFactory(ClassStudentsFragment instance, TenoViewModelFactory tenoViewModelFactory) {
    // Direct assignment of the factory field, under the same visibility rule.
    instance.tenoViewModelFactory = tenoViewModelFactory;
  }
}
