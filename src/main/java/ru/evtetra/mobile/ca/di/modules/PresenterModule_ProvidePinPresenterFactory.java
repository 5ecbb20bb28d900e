/*
 * Builds a PinPresenter for Dagger by taking an interactor, a router and a resource manager from
 * their providers and passing them to PresenterModule.providePinPresenter. get resolves the
 * providers on every call, so whether instances are shared depends on those providers, not on this
 * class. proxyProvidePinPresenter takes values that are already resolved instead.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter;

public final class PresenterModule_ProvidePinPresenterFactory implements Factory<PinPresenter> {
  /**
   * Module whose providePinPresenter does the actual construction; this class only supplies its
   * arguments.
   */
  private final PresenterModule module;

  private final Provider<PinInteractor> interactorProvider;

  private final Provider<EvtetraRouter> routerProvider;

  private final Provider<ResourceManager> resourcesProvider;

  public PresenterModule_ProvidePinPresenterFactory(
      PresenterModule module,
      Provider<PinInteractor> interactorProvider,
      Provider<EvtetraRouter> routerProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PinPresenter get() {
    // Arguments are fetched in interactor, router, resources order to match the module method's
    // parameters. A null result throws NullPointerException with this message rather than being
    // injected.
    return Preconditions.checkNotNull(
        module.providePinPresenter(
            interactorProvider.get(), routerProvider.get(), resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static wiring entry point that does the same as the constructor.
   */
  public static PresenterModule_ProvidePinPresenterFactory create(
      PresenterModule module,
      Provider<PinInteractor> interactorProvider,
      Provider<EvtetraRouter> routerProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new PresenterModule_ProvidePinPresenterFactory(module, interactorProvider, routerProvider, resourcesProvider);
  }

  /**
   * Skips the providers for callers that already hold all three dependencies, and applies the same
   * null check.
   */
  public static PinPresenter proxyProvidePinPresenter(
      PresenterModule instance,
      PinInteractor interactor,
      EvtetraRouter router,
      ResourceManager resources) {
    return Preconditions.checkNotNull(
        instance.providePinPresenter(interactor, router, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
