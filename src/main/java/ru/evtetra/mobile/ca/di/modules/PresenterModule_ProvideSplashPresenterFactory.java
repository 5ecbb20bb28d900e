/*
 * Builds a SplashPresenter for Dagger by resolving a SplashInteractor, an EvtetraRouter and a
 * ResourceManager from providers and passing them to PresenterModule.provideSplashPresenter. Each
 * get call asks every provider again, so reuse of instances depends entirely on how those
 * providers are scoped. proxyProvideSplashPresenter covers callers that hold the dependencies
 * already.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.SplashInteractor;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter;

public final class PresenterModule_ProvideSplashPresenterFactory implements Factory<SplashPresenter> {
  /**
   * Module instance whose provideSplashPresenter is invoked on every get.
   */
  private final PresenterModule module;

  private final Provider<SplashInteractor> interactorProvider;

  private final Provider<EvtetraRouter> routerProvider;

  private final Provider<ResourceManager> resourcesProvider;

  public PresenterModule_ProvideSplashPresenterFactory(
      PresenterModule module,
      Provider<SplashInteractor> interactorProvider,
      Provider<EvtetraRouter> routerProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public SplashPresenter get() {
    // Provider calls run in interactor, router, resources order, matching the module parameters.
    // If the module returns null, a NullPointerException carrying this message is thrown rather
    // than injecting null.
    return Preconditions.checkNotNull(
        module.provideSplashPresenter(
            interactorProvider.get(), routerProvider.get(), resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method with the same effect as the constructor.
   */
  public static PresenterModule_ProvideSplashPresenterFactory create(
      PresenterModule module,
      Provider<SplashInteractor> interactorProvider,
      Provider<EvtetraRouter> routerProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new PresenterModule_ProvideSplashPresenterFactory(module, interactorProvider, routerProvider, resourcesProvider);
  }

  /**
   * Same construction and null check as get, but with arguments the caller supplies directly.
   */
  public static SplashPresenter proxyProvideSplashPresenter(
      PresenterModule instance,
      SplashInteractor interactor,
      EvtetraRouter router,
      ResourceManager resources) {
    return Preconditions.checkNotNull(
        instance.provideSplashPresenter(interactor, router, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
