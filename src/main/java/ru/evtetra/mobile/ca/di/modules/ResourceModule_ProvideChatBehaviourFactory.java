/*
 * Supplies the BehaviorSubject<Boolean> from ResourceModule.provideChatBehaviour for Dagger. get
 * calls the module each time, so whether one subject is shared depends on the module or on the
 * scope wrapped around this factory.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

public final class ResourceModule_ProvideChatBehaviourFactory implements Factory<BehaviorSubject<Boolean>> {
  private final ResourceModule module;

  public ResourceModule_ProvideChatBehaviourFactory(ResourceModule module) {
    this.module = module;
  }

  @Override
  public BehaviorSubject<Boolean> get() {
    // A null subject throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideChatBehaviour(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourceModule_ProvideChatBehaviourFactory create(ResourceModule module) {
    return new ResourceModule_ProvideChatBehaviourFactory(module);
  }

  /**
   * Calls the module directly, with the same null check.
   */
  public static BehaviorSubject<Boolean> proxyProvideChatBehaviour(ResourceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideChatBehaviour(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
