/*
 * Creates a fresh BonusPricePresenter on every get(), wired with a BonusInteractor and an
 * EvtetraRouter taken from the providers given to the constructor or to the static create. The
 * factory holds no presenter, only the two providers, so get() may be called any number of times.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusPrice;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BonusPricePresenter_Factory implements Factory<BonusPricePresenter> {
  private final Provider<BonusInteractor> bonusInteractorProvider;

  private final Provider<EvtetraRouter> routerProvider;

  public BonusPricePresenter_Factory(
      Provider<BonusInteractor> bonusInteractorProvider,
      Provider<EvtetraRouter> routerProvider) {
    this.bonusInteractorProvider = bonusInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public BonusPricePresenter get() {
    // The interactor is fetched before the router, matching the order of the presenter
    // constructor's parameters.
    return new BonusPricePresenter(bonusInteractorProvider.get(), routerProvider.get());
  }

  public static BonusPricePresenter_Factory create(
      Provider<BonusInteractor> bonusInteractorProvider,
      Provider<EvtetraRouter> routerProvider) {
    return new BonusPricePresenter_Factory(bonusInteractorProvider, routerProvider);
  }
}
