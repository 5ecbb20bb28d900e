/*
 * Supplies the platform ResourceManager from ResourceModule.provideResourcesManager for Dagger.
 * The presenter factories here take it through a Provider, so this factory is where their
 * resources argument can come from.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager;

public final class ResourceModule_ProvideResourcesManagerFactory implements Factory<ResourceManager> {
  private final ResourceModule module;

  public ResourceModule_ProvideResourcesManagerFactory(ResourceModule module) {
    this.module = module;
  }

  @Override
  public ResourceManager get() {
    // A null manager throws NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(
        module.provideResourcesManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourceModule_ProvideResourcesManagerFactory create(ResourceModule module) {
    return new ResourceModule_ProvideResourcesManagerFactory(module);
  }

  /**
   * Direct module call with the same null check.
   */
  public static ResourceManager proxyProvideResourcesManager(ResourceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideResourcesManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
