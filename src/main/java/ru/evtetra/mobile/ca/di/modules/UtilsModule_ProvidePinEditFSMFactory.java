/*
 * Supplies the PinEditFSM from UtilsModule.providePinEditFSM for Dagger. The module is called on
 * every get, so whether callers share one state machine depends on the module or on the
 * surrounding scope.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.utils.PinEditFSM;

public final class UtilsModule_ProvidePinEditFSMFactory implements Factory<PinEditFSM> {
  private final UtilsModule module;

  public UtilsModule_ProvidePinEditFSMFactory(UtilsModule module) {
    this.module = module;
  }

  @Override
  public PinEditFSM get() {
    // A null state machine throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePinEditFSM(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UtilsModule_ProvidePinEditFSMFactory create(UtilsModule module) {
    return new UtilsModule_ProvidePinEditFSMFactory(module);
  }

  /**
   * Same module call and check, for callers holding UtilsModule themselves.
   */
  public static PinEditFSM proxyProvidePinEditFSM(UtilsModule instance) {
    return Preconditions.checkNotNull(
        instance.providePinEditFSM(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
