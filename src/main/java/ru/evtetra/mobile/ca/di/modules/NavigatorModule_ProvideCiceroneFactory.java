/*
 * Supplies the Cicerone<Router> from NavigatorModule.provideCicerone, which takes no arguments, so
 * the factory holds only the module and adds a null check.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.Router;

public final class NavigatorModule_ProvideCiceroneFactory implements Factory<Cicerone<Router>> {
  private final NavigatorModule module;

  public NavigatorModule_ProvideCiceroneFactory(NavigatorModule module) {
    this.module = module;
  }

  /**
   * Calls the module afresh each time; whether callers share one Cicerone depends on the module
   * method or on any caching wrapped around this factory.
   */
  @Override
  public Cicerone<Router> get() {
    return Preconditions.checkNotNull(module.provideCicerone(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NavigatorModule_ProvideCiceroneFactory create(NavigatorModule module) {
    return new NavigatorModule_ProvideCiceroneFactory(module);
  }

  public static Cicerone<Router> proxyProvideCicerone(NavigatorModule instance) {
    return Preconditions.checkNotNull(instance.provideCicerone(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
