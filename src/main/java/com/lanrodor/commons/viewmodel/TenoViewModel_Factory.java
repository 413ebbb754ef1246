/*
 * Gives Dagger its TenoViewModel instances. create always hands back one shared factory, held by a
 * lazily loaded holder class, while each get or newInstance call builds a new view model.
 */
package com.lanrodor.commons.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TenoViewModel_Factory implements Factory<TenoViewModel> {
  @Override
  public TenoViewModel get() {
    return newInstance();
  }

  public static TenoViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TenoViewModel newInstance() {
    return new TenoViewModel();
  }

  private static final class InstanceHolder {
    private static final TenoViewModel_Factory INSTANCE = new TenoViewModel_Factory();
  }
}
