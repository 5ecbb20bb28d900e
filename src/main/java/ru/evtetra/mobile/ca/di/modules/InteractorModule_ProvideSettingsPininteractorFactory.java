/*
 * Supplies a SettingsPinInteractor by pulling a PrefsRepo from its provider and handing it to
 * InteractorModule.provideSettingsPininteractor, checking that the result is not null.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor;

public final class InteractorModule_ProvideSettingsPininteractorFactory implements Factory<SettingsPinInteractor> {
  private final InteractorModule module;

  private final Provider<PrefsRepo> prefsRepoProvider;

  public InteractorModule_ProvideSettingsPininteractorFactory(InteractorModule module,
      Provider<PrefsRepo> prefsRepoProvider) {
    this.module = module;
    this.prefsRepoProvider = prefsRepoProvider;
  }

  /**
   * Asks the provider for a PrefsRepo again on each call and keeps nothing, so two calls give the
   * same interactor only if the provider and the module method both return shared objects.
   */
  @Override
  public SettingsPinInteractor get() {
    return Preconditions.checkNotNull(module.provideSettingsPininteractor(prefsRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractorModule_ProvideSettingsPininteractorFactory create(InteractorModule module,
      Provider<PrefsRepo> prefsRepoProvider) {
    return new InteractorModule_ProvideSettingsPininteractorFactory(module, prefsRepoProvider);
  }

  /**
   * Static path for callers that already hold a PrefsRepo; it skips the provider but applies the
   * same null check.
   */
  public static SettingsPinInteractor proxyProvideSettingsPininteractor(InteractorModule instance, PrefsRepo prefsRepo) {
    return Preconditions.checkNotNull(instance.provideSettingsPininteractor(prefsRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
