/*
 * Builds a PinSetupPresenter for Dagger from a SettingsPinInteractor and a ResourceManager, both
 * taken from providers on each get call and passed to PresenterModule.providePinSetupPresenter.
 * Unlike the PIN entry presenter, no router is requested. proxyProvidePinSetupPresenter does the
 * same with dependencies the caller already has.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor;
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter;

public final class PresenterModule_ProvidePinSetupPresenterFactory implements Factory<PinSetupPresenter> {
  /**
   * Module that owns providePinSetupPresenter; the factory only gathers its inputs.
   */
  private final PresenterModule module;

  private final Provider<SettingsPinInteractor> settingsPinInteractorProvider;

  private final Provider<ResourceManager> resourcesProvider;

  public PresenterModule_ProvidePinSetupPresenterFactory(
      PresenterModule module,
      Provider<SettingsPinInteractor> settingsPinInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.module = module;
    this.settingsPinInteractorProvider = settingsPinInteractorProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PinSetupPresenter get() {
    // The interactor is fetched before the resources, matching the module method's parameter
    // order. A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePinSetupPresenter(
            settingsPinInteractorProvider.get(), resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation path used by wiring code; equivalent to the constructor.
   */
  public static PresenterModule_ProvidePinSetupPresenterFactory create(
      PresenterModule module,
      Provider<SettingsPinInteractor> settingsPinInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new PresenterModule_ProvidePinSetupPresenterFactory(module, settingsPinInteractorProvider, resourcesProvider);
  }

  /**
   * Direct call with resolved arguments and the same non-null rule as get.
   */
  public static PinSetupPresenter proxyProvidePinSetupPresenter(
      PresenterModule instance,
      SettingsPinInteractor settingsPinInteractor,
      ResourceManager resources) {
    return Preconditions.checkNotNull(
        instance.providePinSetupPresenter(settingsPinInteractor, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
