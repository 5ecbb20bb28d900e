/*
 * Resolves the Cicerone lazily: nothing is read from the provider until get() is called, and each
 * call reads it again and invokes provideRouter again. The static proxy covers callers that
 * already hold a Cicerone.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.Router;

/**
 * Builds a EvtetraRouter from the Cicerone<Router> via NavigatorModule.provideRouter. It takes the
 * Cicerone from the same kind of provider as the NavigatorHolder factory.
 */
public final class NavigatorModule_ProvideRouterFactory implements Factory<EvtetraRouter> {
  private final NavigatorModule module;

  private final Provider<Cicerone<Router>> ciceroneProvider;

  public NavigatorModule_ProvideRouterFactory(NavigatorModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    this.module = module;
    this.ciceroneProvider = ciceroneProvider;
  }

  /**
   * If provideRouter returns null, checkNotNull throws NullPointerException with the message, so
   * callers never receive a null router.
   */
  @Override
  public EvtetraRouter get() {
    return Preconditions.checkNotNull(module.provideRouter(ciceroneProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NavigatorModule_ProvideRouterFactory create(NavigatorModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    return new NavigatorModule_ProvideRouterFactory(module, ciceroneProvider);
  }

  /**
   * Same contract as get() but with the Cicerone passed in, so no provider is consulted.
   */
  public static EvtetraRouter proxyProvideRouter(NavigatorModule instance, Cicerone<Router> cicerone) {
    return Preconditions.checkNotNull(instance.provideRouter(cicerone), "Cannot return null from a non-@Nullable @Provides method");
  }
}
