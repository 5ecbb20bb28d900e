/*
 * Creates a new PinSetupPresenter on each get(), passing it a SettingsPinInteractor and a
 * ResourceManager fetched from the providers stored at construction; create does the same
 * construction in static form.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinSetup;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PinSetupPresenter_Factory implements Factory<PinSetupPresenter> {
  private final Provider<SettingsPinInteractor> settingsPinInteractorProvider;

  private final Provider<ResourceManager> resourcesProvider;

  public PinSetupPresenter_Factory(
      Provider<SettingsPinInteractor> settingsPinInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    this.settingsPinInteractorProvider = settingsPinInteractorProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PinSetupPresenter get() {
    // The argument order here is interactor then resources, the reverse of the PinEdit factory's
    // resources-then-interactor order.
    return new PinSetupPresenter(
        settingsPinInteractorProvider.get(), resourcesProvider.get());
  }

  public static PinSetupPresenter_Factory create(
      Provider<SettingsPinInteractor> settingsPinInteractorProvider,
      Provider<ResourceManager> resourcesProvider) {
    return new PinSetupPresenter_Factory(settingsPinInteractorProvider, resourcesProvider);
  }
}
