/*
 * Supplies a PromocodeInteractor on demand by fetching a UserRepo from its provider and passing it
 * to InteractorModule.providePromocodeInteractor. The get() path reads the provider at each call,
 * while the static proxy method takes a UserRepo already in hand, and both reject a null result.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor;

public final class InteractorModule_ProvidePromocodeInteractorFactory implements Factory<PromocodeInteractor> {
  /**
   * Module instance whose provide method builds the interactor; get() calls through it on every
   * request, so it must be non-null by then.
   */
  private final InteractorModule module;

  private final Provider<UserRepo> userRepoProvider;

  public InteractorModule_ProvidePromocodeInteractorFactory(InteractorModule module,
      Provider<UserRepo> userRepoProvider) {
    this.module = module;
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public PromocodeInteractor get() {
    return Preconditions.checkNotNull(module.providePromocodeInteractor(userRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractorModule_ProvidePromocodeInteractorFactory create(InteractorModule module,
      Provider<UserRepo> userRepoProvider) {
    return new InteractorModule_ProvidePromocodeInteractorFactory(module, userRepoProvider);
  }

  public static PromocodeInteractor proxyProvidePromocodeInteractor(InteractorModule instance, UserRepo userRepo) {
    return Preconditions.checkNotNull(instance.providePromocodeInteractor(userRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
