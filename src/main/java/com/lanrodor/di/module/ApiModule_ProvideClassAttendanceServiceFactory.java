/*
 * Builds the ClassAttendanceService through ApiModule, with the Retrofit instance supplied by
 * Dagger. get resolves Retrofit first and then passes it to the module method, and a null service
 * is rejected.
 */
package com.lanrodor.di.module;

import com.lanrodor.classattendance.service.ClassAttendanceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideClassAttendanceServiceFactory implements Factory<ClassAttendanceService> {
  private final ApiModule module;

  // This is a provider rather than a Retrofit, so Retrofit is fetched at each get and not when the
  // factory is constructed.
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideClassAttendanceServiceFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ClassAttendanceService get() {
    // Retrofit is resolved before the module method runs, so a failure in Retrofit's own
    // construction surfaces here.
    return provideClassAttendanceService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideClassAttendanceServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideClassAttendanceServiceFactory(module, retrofitProvider);
  }

  // Callers that already hold a Retrofit can use this directly and skip the provider; a null
  // result still throws.
  public static ClassAttendanceService provideClassAttendanceService(ApiModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideClassAttendanceService(retrofit));
  }
}
