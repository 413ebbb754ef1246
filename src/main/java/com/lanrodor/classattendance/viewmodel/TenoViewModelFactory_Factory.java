/*
 * Creates a TenoViewModelFactory from a map of classes to ViewModel instances. get fetches the map
 * from its provider, and newInstance passes it to the constructor.
 */
package com.lanrodor.classattendance.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TenoViewModelFactory_Factory implements Factory<TenoViewModelFactory> {
  // Read on every get, so each new factory gets the map the provider returns at that call.
  private final Provider<Map<Class<?>, ViewModel>> mapProvider;

  public TenoViewModelFactory_Factory(Provider<Map<Class<?>, ViewModel>> mapProvider) {
    this.mapProvider = mapProvider;
  }

  @Override
  public TenoViewModelFactory get() {
    return newInstance(mapProvider.get());
  }

  public static TenoViewModelFactory_Factory create(
      Provider<Map<Class<?>, ViewModel>> mapProvider) {
    return new TenoViewModelFactory_Factory(mapProvider);
  }

  public static TenoViewModelFactory newInstance(Map<Class<?>, ViewModel> map) {
    return new TenoViewModelFactory(map);
  }
}
