/*
 * Adapts ApiModule's provideCms method to Dagger's Factory interface: every get call invokes it on
 * the stored module, without caching, and throws NullPointerException on a null result. create
 * wraps a module in a new factory; proxyProvideCms makes the same checked call on a given module.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;

public final class ApiModule_ProvideCmsFactory implements Factory<CmsRepo> {
    private final ApiModule module;

    public ApiModule_ProvideCmsFactory(ApiModule module) {
        this.module = module;
    }

    @Override public CmsRepo get() {
        return Preconditions.checkNotNull(
            module.provideCms(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvideCmsFactory create(ApiModule module) {
        return new ApiModule_ProvideCmsFactory(module);
    }

    public static CmsRepo proxyProvideCms(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.provideCms(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
