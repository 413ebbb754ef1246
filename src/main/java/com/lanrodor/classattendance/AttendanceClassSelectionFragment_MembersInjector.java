/*
 * Sets the dependencies of an AttendanceClassSelectionFragment: the android injector of its
 * DaggerFragment base, then classAttendanceViewModel, then tenoViewModelFactory. The providers are
 * kept from construction and asked for values only inside injectMembers, so one injector can serve
 * many fragment instances. The static inject methods set a single field each and are what
 * injectMembers calls.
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
public final class AttendanceClassSelectionFragment_MembersInjector implements MembersInjector<AttendanceClassSelectionFragment> {
  private final Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ClassAttendanceViewModel> classAttendanceViewModelProvider;
  private final Provider<TenoViewModelFactory> tenoViewModelFactoryProvider;

  // Holds the providers without resolving them.
  public AttendanceClassSelectionFragment_MembersInjector(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<ClassAttendanceViewModel> classAttendanceViewModelProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.classAttendanceViewModelProvider = classAttendanceViewModelProvider;
    this.tenoViewModelFactoryProvider = tenoViewModelFactoryProvider;
  }

  public static MembersInjector<AttendanceClassSelectionFragment> create(Provider<dagger.android.DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<ClassAttendanceViewModel> classAttendanceViewModelProvider, Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    // Static entry point that simply wraps the constructor.
    return new AttendanceClassSelectionFragment_MembersInjector(androidInjectorProvider, classAttendanceViewModelProvider, tenoViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AttendanceClassSelectionFragment instance) {
    // The superclass field comes first so the DaggerFragment part is ready before this fragment's
    // fields are set.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectClassAttendanceViewModel(instance, classAttendanceViewModelProvider.get());
    injectTenoViewModelFactory(instance, tenoViewModelFactoryProvider.get());
  }

  public static void injectClassAttendanceViewModel(AttendanceClassSelectionFragment instance, ClassAttendanceViewModel classAttendanceViewModel) {
    // Plain assignment; the field must be reachable from this package, so it cannot be private.
    instance.classAttendanceViewModel = classAttendanceViewModel;
  }

  public static void injectTenoViewModelFactory(AttendanceClassSelectionFragment instance, TenoViewModelFactory tenoViewModelFactory) {
    // Same direct write for the factory field, with the same visibility need.
    instance.tenoViewModelFactory = tenoViewModelFactory;
  }
}
