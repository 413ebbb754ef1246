/*
 * Sets MainActivity's tenoViewModelFactory field through Dagger's members-injection interface.
 * injectMembers asks the provider for a value on each call and hands it to the static setter,
 * which callers can also use directly with a value they already have. The field must not be
 * private, since this class assigns it.
 */
package com.lanrodor.activities;

import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<TenoViewModelFactory> tenoViewModelFactoryProvider;

  public MainActivity_MembersInjector(Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    this.tenoViewModelFactoryProvider = tenoViewModelFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<TenoViewModelFactory> tenoViewModelFactoryProvider) {
    return new MainActivity_MembersInjector(tenoViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectTenoViewModelFactory(instance, tenoViewModelFactoryProvider.get());
  }

  public static void injectTenoViewModelFactory(
      MainActivity instance, TenoViewModelFactory tenoViewModelFactory) {
    instance.tenoViewModelFactory = tenoViewModelFactory;
  }
}
