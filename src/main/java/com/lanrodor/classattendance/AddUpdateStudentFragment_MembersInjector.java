/*
 * Fills the injected fields of AddUpdateStudentFragment from three Providers held since
 * construction. A value is taken from each provider only when injectMembers runs. The base
 * DaggerFragment's android injector is set first, then viewModel, then tenoViewModelFactory. The
 * static inject methods each write one field and can also be called on their own.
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
public final class AddUpdateStudentFragment_MembersInjector implements MembersInjector<AddUpdateStudentFragment> {
  private final Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ClassAttendanceViewModel> viewModelProvider;
  private final Provider<TenoViewModelFactory> tenoViewModelFactoryProvider;

  // Only stores the providers; nothing is requested from them here.
  public AddUpdateStudentFragment_MembersInjector(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<ClassAttendanceViewModel> viewModelProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelProvider = viewModelProvider;
    this.tenoViewModelFactoryProvider = tenoViewModelFactoryProvider;
  }

  public static MembersInjector<AddUpdateStudentFragment> create(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<ClassAttendanceViewModel> viewModelProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    // Returns a new injector over the same three providers in the same order.
    return new AddUpdateStudentFragment_MembersInjector(androidInjectorProvider, viewModelProvider, tenoViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AddUpdateStudentFragment instance) {
    // The base class's injector field is filled through the DaggerFragment injector before the
    // fragment's own fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTenoViewModelFactory(instance, tenoViewModelFactoryProvider.get());
  }

  public static void injectViewModel(AddUpdateStudentFragment instance, ClassAttendanceViewModel viewModel) {
    // Direct field write, so viewModel must not be private in the fragment.
    instance.viewModel = viewModel;
  }

  public static void injectTenoViewModelFactory(AddUpdateStudentFragment instance, TenoViewModelFactory tenoViewModelFactory) {
    instance.tenoViewModelFactory = tenoViewModelFactory;
  }
}
