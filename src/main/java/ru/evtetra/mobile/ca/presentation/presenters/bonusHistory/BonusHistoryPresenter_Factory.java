/*
 * Supplies BonusHistoryPresenter instances: each get() asks the stored BonusInteractor provider
 * for a value and passes it to a new presenter, so no presenter is cached here.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusHistory;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BonusHistoryPresenter_Factory implements Factory<BonusHistoryPresenter> {
  private final Provider<BonusInteractor> bonusInteractorProvider;

  public BonusHistoryPresenter_Factory(Provider<BonusInteractor> bonusInteractorProvider) {
    this.bonusInteractorProvider = bonusInteractorProvider;
  }

  @Override
  public BonusHistoryPresenter get() {
    // Only the provider's scope decides whether presenters share one interactor.
    return new BonusHistoryPresenter(bonusInteractorProvider.get());
  }

  public static BonusHistoryPresenter_Factory create(
      Provider<BonusInteractor> bonusInteractorProvider) {
    return new BonusHistoryPresenter_Factory(bonusInteractorProvider);
  }
}
