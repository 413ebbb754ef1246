/*
 * Wraps ApiModule's header interceptor method as a Dagger Factory of an OkHttp Interceptor, and
 * any null result from the module is rejected.
 */
package com.lanrodor.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideHeaderInterceptorFactory implements Factory<Interceptor> {
  private final ApiModule module;

  public ApiModule_ProvideHeaderInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // This class caches nothing, so each get asks the module for a new result.
    return provideHeaderInterceptor(module);
  }

  public static ApiModule_ProvideHeaderInterceptorFactory create(ApiModule module) {
    return new ApiModule_ProvideHeaderInterceptorFactory(module);
  }

  // A null from provideHeaderInterceptor becomes a NullPointerException at this point.
  public static Interceptor provideHeaderInterceptor(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHeaderInterceptor());
  }
}
