/*
 * Supplies an OfferPresenter from an OfferInteractor via PresenterModule.provideOfferPresenter,
 * resolving the interactor from a provider at get() time or accepting it directly in the static
 * proxy.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor;
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter;

public final class PresenterModule_ProvideOfferPresenterFactory implements Factory<OfferPresenter> {
  private final PresenterModule module;

  /**
   * Not touched by the constructor; the OfferInteractor is requested only when get() runs.
   */
  private final Provider<OfferInteractor> offerInteractorProvider;

  public PresenterModule_ProvideOfferPresenterFactory(PresenterModule module,
      Provider<OfferInteractor> offerInteractorProvider) {
    this.module = module;
    this.offerInteractorProvider = offerInteractorProvider;
  }

  /**
   * A null presenter from the module is rejected with NullPointerException rather than returned.
   */
  @Override
  public OfferPresenter get() {
    return Preconditions.checkNotNull(module.provideOfferPresenter(offerInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Plain static wrapper over the constructor.
   */
  public static PresenterModule_ProvideOfferPresenterFactory create(PresenterModule module,
      Provider<OfferInteractor> offerInteractorProvider) {
    return new PresenterModule_ProvideOfferPresenterFactory(module, offerInteractorProvider);
  }

  public static OfferPresenter proxyProvideOfferPresenter(PresenterModule instance, OfferInteractor offerInteractor) {
    return Preconditions.checkNotNull(instance.provideOfferPresenter(offerInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
