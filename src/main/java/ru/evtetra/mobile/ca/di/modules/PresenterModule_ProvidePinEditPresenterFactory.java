/*
 * Supplies a PinEditPresenter assembled from a PinEditFSM, a ResourceManager and a
 * SettingsPinInteractor through PresenterModule.providePinEditPresenter. Each dependency comes
 * from its own provider and is fetched on every get() call, while the static proxy accepts all
 * three ready-made. The SettingsPinInteractor slot fits
 * InteractorModule_ProvideSettingsPininteractorFactory, since a Factory is a Provider.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor;
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter;
import ru.evtetra.mobile.ca.utils.PinEditFSM;

public final class PresenterModule_ProvidePinEditPresenterFactory implements Factory<PinEditPresenter> {
  private final PresenterModule module;

  /**
   * Source of the state machine object; whether each presenter gets its own PinEditFSM depends on
   * this provider, as get() calls it once per presenter built.
   */
  private final Provider<PinEditFSM> stateFSMProvider;

  private final Provider<ResourceManager> resourcesProvider;

  private final Provider<SettingsPinInteractor> settingsPinInteractorProvider;

  public PresenterModule_ProvidePinEditPresenterFactory(PresenterModule module,
      Provider<PinEditFSM> stateFSMProvider, Provider<ResourceManager> resourcesProvider,
      Provider<SettingsPinInteractor> settingsPinInteractorProvider) {
    this.module = module;
    this.stateFSMProvider = stateFSMProvider;
    this.resourcesProvider = resourcesProvider;
    this.settingsPinInteractorProvider = settingsPinInteractorProvider;
  }

  /**
   * Providers are queried in parameter order, FSM then resources then interactor; if one throws,
   * the later ones are not called and no presenter is built.
   */
  @Override
  public PinEditPresenter get() {
    return Preconditions.checkNotNull(module.providePinEditPresenter(stateFSMProvider.get(), resourcesProvider.get(), settingsPinInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvidePinEditPresenterFactory create(PresenterModule module,
      Provider<PinEditFSM> stateFSMProvider, Provider<ResourceManager> resourcesProvider,
      Provider<SettingsPinInteractor> settingsPinInteractorProvider) {
    return new PresenterModule_ProvidePinEditPresenterFactory(module, stateFSMProvider, resourcesProvider, settingsPinInteractorProvider);
  }

  public static PinEditPresenter proxyProvidePinEditPresenter(PresenterModule instance, PinEditFSM stateFSM, ResourceManager resources, SettingsPinInteractor settingsPinInteractor) {
    return Preconditions.checkNotNull(instance.providePinEditPresenter(stateFSM, resources, settingsPinInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
