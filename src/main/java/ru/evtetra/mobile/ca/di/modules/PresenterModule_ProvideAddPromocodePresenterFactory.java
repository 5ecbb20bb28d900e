/*
 * Supplies an AddPromocodePresenter by obtaining a PromocodeInteractor and a ResourceManager from
 * two providers and passing both to PresenterModule.provideAddPromocodePresenter. Because a
 * Factory is a Provider, InteractorModule_ProvidePromocodeInteractorFactory fits the interactor
 * slot, which would chain a UserRepo through to the presenter.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor;
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter;

public final class PresenterModule_ProvideAddPromocodePresenterFactory implements Factory<AddPromocodePresenter> {
  private final PresenterModule module;

  private final Provider<PromocodeInteractor> promocodeInteractorProvider;

  /**
   * Supplies the ResourceManager; it is fetched after the interactor on each get() call because
   * arguments are evaluated left to right.
   */
  private final Provider<ResourceManager> resourcesProvider;

  public PresenterModule_ProvideAddPromocodePresenterFactory(PresenterModule module,
      Provider<PromocodeInteractor> promocodeInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.module = module;
    this.promocodeInteractorProvider = promocodeInteractorProvider;
    this.resourcesProvider = resourcesProvider;
  }

  /**
   * No result is cached, so every call yields whatever provideAddPromocodePresenter returns for
   * freshly fetched dependencies; null is rejected.
   */
  @Override
  public AddPromocodePresenter get() {
    return Preconditions.checkNotNull(module.provideAddPromocodePresenter(promocodeInteractorProvider.get(), resourcesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the constructor with identical parameter order.
   */
  public static PresenterModule_ProvideAddPromocodePresenterFactory create(PresenterModule module,
      Provider<PromocodeInteractor> promocodeInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new PresenterModule_ProvideAddPromocodePresenterFactory(module, promocodeInteractorProvider, resourcesProvider);
  }

  public static AddPromocodePresenter proxyProvideAddPromocodePresenter(PresenterModule instance, PromocodeInteractor promocodeInteractor, ResourceManager resources) {
    return Preconditions.checkNotNull(instance.provideAddPromocodePresenter(promocodeInteractor, resources), "Cannot return null from a non-@Nullable @Provides method");
  }
}
