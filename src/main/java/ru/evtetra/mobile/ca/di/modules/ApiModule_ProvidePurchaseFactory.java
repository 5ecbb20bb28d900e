/*
 * Adapts ApiModule's providePurchase method to Dagger's Factory interface: get calls it on the
 * held module every time, keeping no cached result, and throws NullPointerException if it returns
 * null. create wraps a module in a new factory; proxyProvidePurchase makes the same checked call
 * on a module passed in.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.PurchaseRepo;

public final class ApiModule_ProvidePurchaseFactory implements Factory<PurchaseRepo> {
    private final ApiModule module;

    public ApiModule_ProvidePurchaseFactory(ApiModule module) {
        this.module = module;
    }

    @Override public PurchaseRepo get() {
        return Preconditions.checkNotNull(
            module.providePurchase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvidePurchaseFactory create(ApiModule module) {
        return new ApiModule_ProvidePurchaseFactory(module);
    }

    public static PurchaseRepo proxyProvidePurchase(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.providePurchase(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
