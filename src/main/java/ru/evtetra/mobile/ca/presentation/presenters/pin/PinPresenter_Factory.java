/*
 * Builds PinPresenter instances from three providers held in final fields: a PinInteractor, an
 * EvtetraRouter and a ResourceManager. Each get() fetches all three, passes them to the presenter
 * constructor in that order and returns a new presenter every time. The static create mirrors the
 * constructor so callers can build the factory without new.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pin;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PinPresenter_Factory implements Factory<PinPresenter> {
  private final Provider<PinInteractor> interactorProvider;

  private final Provider<EvtetraRouter> routerProvider;

  private final Provider<ResourceManager> resourcesProvider;

  public PinPresenter_Factory(
      Provider<PinInteractor> interactorProvider,
      Provider<EvtetraRouter> routerProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PinPresenter get() {
    // The order interactor, router, resources must match the PinPresenter constructor's
    // parameters.
    return new PinPresenter(
        interactorProvider.get(), routerProvider.get(), resourcesProvider.get());
  }

  public static PinPresenter_Factory create(
      Provider<PinInteractor> interactorProvider,
      Provider<EvtetraRouter> routerProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new PinPresenter_Factory(interactorProvider, routerProvider, resourcesProvider);
  }
}
