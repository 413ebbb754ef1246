/*
 * Assembles the OkHttpClient through ApiModule from three interceptors that Dagger supplies. get
 * resolves the header, logging and Chucker interceptors from their providers in that order, then
 * hands all three to the module method. The client it returns is null-checked before it goes back
 * to Dagger.
 */
package com.lanrodor.di.module;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  // Typed as a plain OkHttp Interceptor, so it matches whatever binding supplies an unqualified
  // Interceptor.
  private final Provider<Interceptor> headerInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  // Every dependency is held as a provider, so the interceptors are resolved only when get runs.
  private final Provider<ChuckerInterceptor> chuckerInterceptorProvider;

  public ApiModule_ProvideOkhttpClientFactory(ApiModule module,
      Provider<Interceptor> headerInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ChuckerInterceptor> chuckerInterceptorProvider) {
    this.module = module;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.chuckerInterceptorProvider = chuckerInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right, so an exception from an earlier provider stops the
    // later ones from being called and no client is built. No client is cached, so each call
    // resolves all three providers again.
    return provideOkhttpClient(module, headerInterceptorProvider.get(), loggingInterceptorProvider.get(), chuckerInterceptorProvider.get());
  }

  public static ApiModule_ProvideOkhttpClientFactory create(ApiModule module,
      Provider<Interceptor> headerInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ChuckerInterceptor> chuckerInterceptorProvider) {
    return new ApiModule_ProvideOkhttpClientFactory(module, headerInterceptorProvider, loggingInterceptorProvider, chuckerInterceptorProvider);
  }

  // This static path takes interceptors that are already resolved. A null client from the module
  // still throws a NullPointerException.
  public static OkHttpClient provideOkhttpClient(ApiModule instance,
      Interceptor headerInterceptor, HttpLoggingInterceptor loggingInterceptor,
      ChuckerInterceptor chuckerInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkhttpClient(headerInterceptor, loggingInterceptor, chuckerInterceptor));
  }
}
