/*
 * Builds the PrefsRepo for Dagger by resolving a FirebaseRepo and a Gson from providers and
 * passing them to ResourceModule.providePrefs. The Firebase dependency usually comes from the
 * FirebaseRepo factory's provider. get resolves both providers on every call.
 */
package ru.evtetra.mobile.ca.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.data.repositories.thirdparty.FirebaseRepo;

public final class ResourceModule_ProvidePrefsFactory implements Factory<PrefsRepo> {
  private final ResourceModule module;

  /**
   * Source of the FirebaseRepo argument, resolved lazily inside get rather than at construction
   * time.
   */
  private final Provider<FirebaseRepo> firebaseRepoProvider;

  /**
   * Source of the Gson instance handed to providePrefs.
   */
  private final Provider<Gson> gsonProvider;

  public ResourceModule_ProvidePrefsFactory(
      ResourceModule module,
      Provider<FirebaseRepo> firebaseRepoProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.firebaseRepoProvider = firebaseRepoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PrefsRepo get() {
    // FirebaseRepo is resolved before Gson, matching the module parameter order. A null PrefsRepo
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePrefs(firebaseRepoProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourceModule_ProvidePrefsFactory create(
      ResourceModule module,
      Provider<FirebaseRepo> firebaseRepoProvider,
      Provider<Gson> gsonProvider) {
    return new ResourceModule_ProvidePrefsFactory(module, firebaseRepoProvider, gsonProvider);
  }

  /**
   * Builds the repository from values that are already resolved, with the same non-null rule as
   * get.
   */
  public static PrefsRepo proxyProvidePrefs(
      ResourceModule instance, FirebaseRepo firebaseRepo, Gson gson) {
    return Preconditions.checkNotNull(
        instance.providePrefs(firebaseRepo, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
