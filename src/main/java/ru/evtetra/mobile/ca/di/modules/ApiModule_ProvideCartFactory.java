/*
 * Adapts ApiModule's provideCart method to Dagger's Factory interface: get calls it on the held
 * module each time, with no caching here, and throws NullPointerException if it returns null.
 * create wraps a module in a new factory; proxyProvideCart makes the same checked call on a module
 * passed in.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.CartRepo;

public final class ApiModule_ProvideCartFactory implements Factory<CartRepo> {
    private final ApiModule module;

    public ApiModule_ProvideCartFactory(ApiModule module) {
        this.module = module;
    }

    @Override public CartRepo get() {
        return Preconditions.checkNotNull(
            module.provideCart(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvideCartFactory create(ApiModule module) {
        return new ApiModule_ProvideCartFactory(module);
    }

    public static CartRepo proxyProvideCart(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.provideCart(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
