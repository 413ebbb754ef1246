/*
 * Builds ClassAttendanceRepository instances for Dagger's object graph. get pulls a
 * ClassAttendanceService from the held provider on each call and hands it to newInstance, which
 * calls the repository constructor. create wraps a provider into a new factory.
 */
package com.lanrodor.classattendance.repository;

import com.lanrodor.classattendance.service.ClassAttendanceService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassAttendanceRepository_Factory implements Factory<ClassAttendanceRepository> {
  // Queried again on every get, so each repository receives whatever the provider yields at that
  // moment.
  private final Provider<ClassAttendanceService> classAttendanceServiceProvider;

  public ClassAttendanceRepository_Factory(
      Provider<ClassAttendanceService> classAttendanceServiceProvider) {
    this.classAttendanceServiceProvider = classAttendanceServiceProvider;
  }

  @Override
  public ClassAttendanceRepository get() {
    return newInstance(classAttendanceServiceProvider.get());
  }

  public static ClassAttendanceRepository_Factory create(
      Provider<ClassAttendanceService> classAttendanceServiceProvider) {
    return new ClassAttendanceRepository_Factory(classAttendanceServiceProvider);
  }

  public static ClassAttendanceRepository newInstance(
      ClassAttendanceService classAttendanceService) {
    return new ClassAttendanceRepository(classAttendanceService);
  }
}
