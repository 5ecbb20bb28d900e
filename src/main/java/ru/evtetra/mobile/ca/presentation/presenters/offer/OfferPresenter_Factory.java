/*
 * Hands out a new OfferPresenter per get(), each built around the OfferInteractor the stored
 * provider returns at that moment; create simply wraps the constructor.
 */
package ru.evtetra.mobile.ca.presentation.presenters.offer;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OfferPresenter_Factory implements Factory<OfferPresenter> {
  private final Provider<OfferInteractor> offerInteractorProvider;

  public OfferPresenter_Factory(Provider<OfferInteractor> offerInteractorProvider) {
    this.offerInteractorProvider = offerInteractorProvider;
  }

  @Override
  public OfferPresenter get() {
    // Nothing is cached here: two get() calls give two distinct presenters.
    return new OfferPresenter(offerInteractorProvider.get());
  }

  public static OfferPresenter_Factory create(
      Provider<OfferInteractor> offerInteractorProvider) {
    return new OfferPresenter_Factory(offerInteractorProvider);
  }
}
