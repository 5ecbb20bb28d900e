/*
 * Dagger factory for Gson. get calls ResourceModule.provideGson on every call, with no caching of
 * its own. The static proxyProvideGson makes the same call on a module passed in.
 */
package ru.evtetra.mobile.ca.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceModule_ProvideGsonFactory implements Factory<Gson> {
  private final ResourceModule module;

  public ResourceModule_ProvideGsonFactory(ResourceModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // checkNotNull throws a NullPointerException with this message if provideGson returns null.
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourceModule_ProvideGsonFactory create(ResourceModule module) {
    return new ResourceModule_ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(ResourceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
