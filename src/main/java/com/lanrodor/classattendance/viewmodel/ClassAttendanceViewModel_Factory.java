/*
 * Supplies ClassAttendanceViewModel objects to Dagger. get asks the repository provider for a
 * ClassAttendanceRepository and passes it through newInstance to the view model's constructor, so
 * every get call builds a new view model.
 */
package com.lanrodor.classattendance.viewmodel;

import com.lanrodor.classattendance.repository.ClassAttendanceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassAttendanceViewModel_Factory implements Factory<ClassAttendanceViewModel> {
  private final Provider<ClassAttendanceRepository> repositoryProvider;

  public ClassAttendanceViewModel_Factory(Provider<ClassAttendanceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ClassAttendanceViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ClassAttendanceViewModel_Factory create(
      Provider<ClassAttendanceRepository> repositoryProvider) {
    return new ClassAttendanceViewModel_Factory(repositoryProvider);
  }

  // Static entry that skips the provider, for callers that already hold a repository.
  public static ClassAttendanceViewModel newInstance(ClassAttendanceRepository repository) {
    return new ClassAttendanceViewModel(repository);
  }
}
