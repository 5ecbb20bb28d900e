/*
 * Supplies a SplashInteractor built from a CmsRepo and a PrefsRepo, each taken from its own
 * provider, through InteractorModule.provideSplashInteractor. get() resolves both dependencies at
 * call time and the static proxy accepts them ready-made; in either path a null return becomes a
 * NullPointerException carrying the message.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.domain.interactors.SplashInteractor;

public final class InteractorModule_ProvideSplashInteractorFactory implements Factory<SplashInteractor> {
  private final InteractorModule module;

  private final Provider<CmsRepo> cmsRepoProvider;

  private final Provider<PrefsRepo> prefsRepoProvider;

  public InteractorModule_ProvideSplashInteractorFactory(InteractorModule module,
      Provider<CmsRepo> cmsRepoProvider, Provider<PrefsRepo> prefsRepoProvider) {
    this.module = module;
    this.cmsRepoProvider = cmsRepoProvider;
    this.prefsRepoProvider = prefsRepoProvider;
  }

  /**
   * Java evaluates arguments left to right, so cmsRepoProvider.get() runs before
   * prefsRepoProvider.get(); if the first throws, the second provider is never asked.
   */
  @Override
  public SplashInteractor get() {
    return Preconditions.checkNotNull(module.provideSplashInteractor(cmsRepoProvider.get(), prefsRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does nothing beyond calling the constructor with the same three arguments in the same order.
   */
  public static InteractorModule_ProvideSplashInteractorFactory create(InteractorModule module,
      Provider<CmsRepo> cmsRepoProvider, Provider<PrefsRepo> prefsRepoProvider) {
    return new InteractorModule_ProvideSplashInteractorFactory(module, cmsRepoProvider, prefsRepoProvider);
  }

  public static SplashInteractor proxyProvideSplashInteractor(InteractorModule instance, CmsRepo cmsRepo, PrefsRepo prefsRepo) {
    return Preconditions.checkNotNull(instance.provideSplashInteractor(cmsRepo, prefsRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
