/*
 * Injects a ClassAttendanceHistoryFragment from three providers kept since construction. Unlike
 * the other attendance screens, the factory is set before the view model: the android injector of
 * the DaggerFragment base goes first, then tenoViewModelFactory, then viewModel. Providers are
 * read only during injectMembers, and each static inject method writes one field directly.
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
public final class ClassAttendanceHistoryFragment_MembersInjector implements MembersInjector<ClassAttendanceHistoryFragment> {
  private final Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<TenoViewModelFactory> tenoViewModelFactoryProvider;
  private final Provider<ClassAttendanceViewModel> viewModelProvider;

  // Keeps the providers only; their values are read later.
  public ClassAttendanceHistoryFragment_MembersInjector(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider, Provider<ClassAttendanceViewModel> viewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.tenoViewModelFactoryProvider = tenoViewModelFactoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ClassAttendanceHistoryFragment> create(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider, Provider<ClassAttendanceViewModel> viewModelProvider) {
    // Builds an injector with the providers in factory-then-view-model order, matching the
    // constructor.
    return new ClassAttendanceHistoryFragment_MembersInjector(androidInjectorProvider, tenoViewModelFactoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(ClassAttendanceHistoryFragment instance) {
    // The DaggerFragment base field is filled first.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectTenoViewModelFactory(instance, tenoViewModelFactoryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectTenoViewModelFactory(ClassAttendanceHistoryFragment instance, TenoViewModelFactory tenoViewModelFactory) {
    // Written straight into the fragment, so the field has to be visible in this package.
    instance.tenoViewModelFactory = tenoViewModelFactory;
  }

  public static void injectViewModel(ClassAttendanceHistoryFragment instance, ClassAttendanceViewModel viewModel) {
    // Same direct write for viewModel.
    instance.viewModel = viewModel;
  }
}
