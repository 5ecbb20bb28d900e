/*
 * Builds a new AddPromocodePresenter each time get() is called, pulling a PromocodeInteractor and
 * a ResourceManager from the two providers held since construction. The static create does the
 * same as the constructor, so a graph can wire the factory without calling new.
 */
package ru.evtetra.mobile.ca.presentation.presenters.addPromocode;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddPromocodePresenter_Factory implements Factory<AddPromocodePresenter> {
  private final Provider<PromocodeInteractor> promocodeInteractorProvider;

  private final Provider<ResourceManager> resourcesProvider;

  public AddPromocodePresenter_Factory(
      Provider<PromocodeInteractor> promocodeInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.promocodeInteractorProvider = promocodeInteractorProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public AddPromocodePresenter get() {
    // Arguments are fetched in constructor order, interactor first and then resources; a provider
    // that throws stops construction before any presenter exists.
    return new AddPromocodePresenter(
        promocodeInteractorProvider.get(), resourcesProvider.get());
  }

  public static AddPromocodePresenter_Factory create(
      Provider<PromocodeInteractor> promocodeInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new AddPromocodePresenter_Factory(promocodeInteractorProvider, resourcesProvider);
  }
}
