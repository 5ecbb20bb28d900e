/*
 * Supplies a BonusPricePresenter through PresenterModule.provideBonusPricePresenter, resolving the
 * interactor and router from providers at each get() call or taking them directly in the static
 * proxy.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter;

/**
 * Builds BonusPricePresenter from a BonusInteractor and the app's EvtetraRouter. The router comes
 * from its own provider, so it can be the same one the navigator module hands out.
 */
public final class PresenterModule_ProvideBonusPricePresenterFactory implements Factory<BonusPricePresenter> {
  private final PresenterModule module;

  private final Provider<BonusInteractor> interactorProvider;

  /**
   * Read after interactorProvider within each get() call, since Java evaluates the arguments left
   * to right; an exception from the interactor provider means the router is never requested.
   */
  private final Provider<EvtetraRouter> routerProvider;

  public PresenterModule_ProvideBonusPricePresenterFactory(PresenterModule module,
      Provider<BonusInteractor> interactorProvider, Provider<EvtetraRouter> routerProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
  }

  /**
   * Keeps no reference to the presenter it returns, so each call runs the module method again; a
   * null return throws NullPointerException with the message.
   */
  @Override
  public BonusPricePresenter get() {
    return Preconditions.checkNotNull(module.provideBonusPricePresenter(interactorProvider.get(), routerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvideBonusPricePresenterFactory create(PresenterModule module,
      Provider<BonusInteractor> interactorProvider, Provider<EvtetraRouter> routerProvider) {
    return new PresenterModule_ProvideBonusPricePresenterFactory(module, interactorProvider, routerProvider);
  }

  /**
   * Argument order matches get(): interactor first, then router.
   */
  public static BonusPricePresenter proxyProvideBonusPricePresenter(PresenterModule instance, BonusInteractor interactor, EvtetraRouter router) {
    return Preconditions.checkNotNull(instance.provideBonusPricePresenter(interactor, router), "Cannot return null from a non-@Nullable @Provides method");
  }
}
