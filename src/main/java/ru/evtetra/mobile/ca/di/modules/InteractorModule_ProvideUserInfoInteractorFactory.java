/*
 * Supplies a UserInfoInteractor from a PrefsRepo via InteractorModule.provideUserInfoInteractor,
 * with the repo drawn from a provider on each get() call or passed directly to the static proxy.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor;

public final class InteractorModule_ProvideUserInfoInteractorFactory implements Factory<UserInfoInteractor> {
  private final InteractorModule module;

  /**
   * Source of the PrefsRepo; read only inside get(), never in the constructor, so the repo is not
   * resolved until an interactor is requested.
   */
  private final Provider<PrefsRepo> prefsRepoProvider;

  public InteractorModule_ProvideUserInfoInteractorFactory(InteractorModule module,
      Provider<PrefsRepo> prefsRepoProvider) {
    this.module = module;
    this.prefsRepoProvider = prefsRepoProvider;
  }

  /**
   * A null from the module method fails here with NullPointerException instead of reaching the
   * caller as null.
   */
  @Override
  public UserInfoInteractor get() {
    return Preconditions.checkNotNull(module.provideUserInfoInteractor(prefsRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractorModule_ProvideUserInfoInteractorFactory create(InteractorModule module,
      Provider<PrefsRepo> prefsRepoProvider) {
    return new InteractorModule_ProvideUserInfoInteractorFactory(module, prefsRepoProvider);
  }

  public static UserInfoInteractor proxyProvideUserInfoInteractor(InteractorModule instance, PrefsRepo prefsRepo) {
    return Preconditions.checkNotNull(instance.provideUserInfoInteractor(prefsRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
