/*
 * Supplies the NavigatorHolder by fetching a Cicerone<Router> from a provider and passing it to
 * NavigatorModule.provideNavigationHolder.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;

public final class NavigatorModule_ProvideNavigationHolderFactory implements Factory<NavigatorHolder> {
  private final NavigatorModule module;

  /**
   * Cicerone source; the holder built here and the router from
   * NavigatorModule_ProvideRouterFactory each come from whatever Cicerone their provider returns,
   * so they are linked only if both factories receive providers yielding the same Cicerone.
   */
  private final Provider<Cicerone<Router>> ciceroneProvider;

  public NavigatorModule_ProvideNavigationHolderFactory(NavigatorModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    this.module = module;
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public NavigatorHolder get() {
    return Preconditions.checkNotNull(module.provideNavigationHolder(ciceroneProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NavigatorModule_ProvideNavigationHolderFactory create(NavigatorModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    return new NavigatorModule_ProvideNavigationHolderFactory(module, ciceroneProvider);
  }

  /**
   * Takes the Cicerone directly and applies the same null check as get().
   */
  public static NavigatorHolder proxyProvideNavigationHolder(NavigatorModule instance, Cicerone<Router> cicerone) {
    return Preconditions.checkNotNull(instance.provideNavigationHolder(cicerone), "Cannot return null from a non-@Nullable @Provides method");
  }
}
