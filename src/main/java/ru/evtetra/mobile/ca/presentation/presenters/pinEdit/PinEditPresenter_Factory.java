/*
 * Supplies PinEditPresenter objects assembled from a PinEditFSM, a ResourceManager and a
 * SettingsPinInteractor, each drawn from its own provider when get() is called. The providers are
 * set once, in the constructor or through the static create, and never change, so the factory can
 * be reused; it returns a new presenter on every call.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinEdit;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor;
import ru.evtetra.mobile.ca.utils.PinEditFSM;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PinEditPresenter_Factory implements Factory<PinEditPresenter> {
  private final Provider<PinEditFSM> stateFSMProvider;

  private final Provider<ResourceManager> resourcesProvider;

  private final Provider<SettingsPinInteractor> settingsPinInteractorProvider;

  public PinEditPresenter_Factory(
      Provider<PinEditFSM> stateFSMProvider,
      Provider<ResourceManager> resourcesProvider,
      Provider<SettingsPinInteractor> settingsPinInteractorProvider) {
    this.stateFSMProvider = stateFSMProvider;
    this.resourcesProvider = resourcesProvider;
    this.settingsPinInteractorProvider = settingsPinInteractorProvider;
  }

  @Override
  public PinEditPresenter get() {
    // The state machine comes from a provider on each call, so presenters share one PinEditFSM
    // only if that provider returns the same instance.
    return new PinEditPresenter(
        stateFSMProvider.get(),
        resourcesProvider.get(),
        settingsPinInteractorProvider.get());
  }

  public static PinEditPresenter_Factory create(
      Provider<PinEditFSM> stateFSMProvider,
      Provider<ResourceManager> resourcesProvider,
      Provider<SettingsPinInteractor> settingsPinInteractorProvider) {
    return new PinEditPresenter_Factory(
        stateFSMProvider, resourcesProvider, settingsPinInteractorProvider);
  }
}
