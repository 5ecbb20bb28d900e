/*
 * Supplies a BonusHistoryPresenter by handing a BonusInteractor from its provider to
 * PresenterModule.provideBonusHistoryPresenter and refusing a null result.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor;
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter;

public final class PresenterModule_ProvideBonusHistoryPresenterFactory implements Factory<BonusHistoryPresenter> {
  private final PresenterModule module;

  /**
   * Read only in get(), so the BonusInteractor is not requested until a presenter is, and a
   * failure in that provider surfaces from get() itself.
   */
  private final Provider<BonusInteractor> bonusInteractorProvider;

  public PresenterModule_ProvideBonusHistoryPresenterFactory(PresenterModule module,
      Provider<BonusInteractor> bonusInteractorProvider) {
    this.module = module;
    this.bonusInteractorProvider = bonusInteractorProvider;
  }

  @Override
  public BonusHistoryPresenter get() {
    return Preconditions.checkNotNull(module.provideBonusHistoryPresenter(bonusInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; it neither validates nor reads the arguments.
   */
  public static PresenterModule_ProvideBonusHistoryPresenterFactory create(PresenterModule module,
      Provider<BonusInteractor> bonusInteractorProvider) {
    return new PresenterModule_ProvideBonusHistoryPresenterFactory(module, bonusInteractorProvider);
  }

  /**
   * Bypasses the provider for callers that already have a BonusInteractor; a null from the module
   * still throws NullPointerException.
   */
  public static BonusHistoryPresenter proxyProvideBonusHistoryPresenter(PresenterModule instance, BonusInteractor bonusInteractor) {
    return Preconditions.checkNotNull(instance.provideBonusHistoryPresenter(bonusInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
