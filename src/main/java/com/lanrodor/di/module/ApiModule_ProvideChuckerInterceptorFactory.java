/*
 * Adapts ApiModule's Chucker interceptor method to Dagger's Factory interface. Both get and the
 * static helper go through provideChuckerInterceptor, which rejects a null result.
 */
package com.lanrodor.di.module;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideChuckerInterceptorFactory implements Factory<ChuckerInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideChuckerInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ChuckerInterceptor get() {
    // Nothing is cached here, so every call runs the module method again.
    return provideChuckerInterceptor(module);
  }

  public static ApiModule_ProvideChuckerInterceptorFactory create(ApiModule module) {
    return new ApiModule_ProvideChuckerInterceptorFactory(module);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
  // instead of passing null on.
  public static ChuckerInterceptor provideChuckerInterceptor(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideChuckerInterceptor());
  }
}
