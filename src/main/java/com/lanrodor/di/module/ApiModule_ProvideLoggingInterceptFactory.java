/*
 * Exposes ApiModule's logging interceptor method as a Dagger Factory of HttpLoggingInterceptor.
 * Calls go through a null check on the module's return value.
 */
package com.lanrodor.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideLoggingInterceptFactory implements Factory<HttpLoggingInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideLoggingInterceptFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // No instance is kept here, so repeated get calls each invoke the module method.
    return provideLoggingIntercept(module);
  }

  public static ApiModule_ProvideLoggingInterceptFactory create(ApiModule module) {
    return new ApiModule_ProvideLoggingInterceptFactory(module);
  }

  // checkNotNullFromProvides turns a null return from the module into a NullPointerException.
  public static HttpLoggingInterceptor provideLoggingIntercept(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingIntercept());
  }
}
