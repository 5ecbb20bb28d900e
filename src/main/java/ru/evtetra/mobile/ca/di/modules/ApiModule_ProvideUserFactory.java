/*
 * Dagger factory for the UserRepo binding. get calls ApiModule.provideUser on every call and
 * rejects a null result. create builds the factory, and proxyProvideUser makes the same checked
 * call on a given module without needing a factory.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;

public final class ApiModule_ProvideUserFactory implements Factory<UserRepo> {
    private final ApiModule module;

    public ApiModule_ProvideUserFactory(ApiModule module) {
        this.module = module;
    }

    @Override public UserRepo get() {
        // If provideUser returns null, this throws a NullPointerException with this message
        // instead of injecting null.
        return Preconditions.checkNotNull(
            module.provideUser(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvideUserFactory create(ApiModule module) {
        return new ApiModule_ProvideUserFactory(module);
    }

    public static UserRepo proxyProvideUser(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.provideUser(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
