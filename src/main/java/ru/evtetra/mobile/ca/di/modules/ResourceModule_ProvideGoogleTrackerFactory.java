/*
 * Supplies the Google Analytics Tracker from ResourceModule.provideGoogleTracker for Dagger. The
 * module is asked on each get, so whether one tracker is shared is decided by the module or by an
 * outer scope.
 */
package ru.evtetra.mobile.ca.di.modules;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceModule_ProvideGoogleTrackerFactory implements Factory<Tracker> {
  private final ResourceModule module;

  public ResourceModule_ProvideGoogleTrackerFactory(ResourceModule module) {
    this.module = module;
  }

  @Override
  public Tracker get() {
    // If the module returns no tracker, this throws NullPointerException with the message.
    return Preconditions.checkNotNull(
        module.provideGoogleTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourceModule_ProvideGoogleTrackerFactory create(ResourceModule module) {
    return new ResourceModule_ProvideGoogleTrackerFactory(module);
  }

  /**
   * Same call and null check, for callers holding the module directly.
   */
  public static Tracker proxyProvideGoogleTracker(ResourceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGoogleTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
