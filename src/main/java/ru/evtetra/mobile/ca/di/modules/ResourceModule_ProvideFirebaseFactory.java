/*
 * Supplies the FirebaseRepo from ResourceModule.provideFirebase for Dagger. No other dependencies
 * are needed. Every get call goes back to the module, so reuse depends on the module or on an
 * outer scope.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.thirdparty.FirebaseRepo;

public final class ResourceModule_ProvideFirebaseFactory implements Factory<FirebaseRepo> {
  private final ResourceModule module;

  public ResourceModule_ProvideFirebaseFactory(ResourceModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRepo get() {
    // A null repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideFirebase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourceModule_ProvideFirebaseFactory create(ResourceModule module) {
    return new ResourceModule_ProvideFirebaseFactory(module);
  }

  /**
   * Direct module call with the same non-null rule as get.
   */
  public static FirebaseRepo proxyProvideFirebase(ResourceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFirebase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
