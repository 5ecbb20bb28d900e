/*
 * Adapts ApiModule's provideMain method to Dagger's Factory interface: get calls it on the held
 * module each time, with no caching here, and throws NullPointerException if it returns null.
 * create wraps a module in a new factory; proxyProvideMain makes the same checked call on a module
 * passed in.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class ApiModule_ProvideMainFactory implements Factory<MainRepo> {
    private final ApiModule module;

    public ApiModule_ProvideMainFactory(ApiModule module) {
        this.module = module;
    }

    @Override public MainRepo get() {
        return Preconditions.checkNotNull(
            module.provideMain(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvideMainFactory create(ApiModule module) {
        return new ApiModule_ProvideMainFactory(module);
    }

    public static MainRepo proxyProvideMain(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.provideMain(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
