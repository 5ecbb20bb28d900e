/*
 * Adapts ApiModule's provideGames method to Dagger's Factory interface: get calls it on the held
 * module each time, with no caching here, and throws NullPointerException if it returns null.
 * create wraps a module in a new factory; proxyProvideGames makes the same checked call on a
 * module passed in.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.GamesRepo;

public final class ApiModule_ProvideGamesFactory implements Factory<GamesRepo> {
    private final ApiModule module;

    public ApiModule_ProvideGamesFactory(ApiModule module) {
        this.module = module;
    }

    @Override public GamesRepo get() {
        return Preconditions.checkNotNull(
            module.provideGames(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvideGamesFactory create(ApiModule module) {
        return new ApiModule_ProvideGamesFactory(module);
    }

    public static GamesRepo proxyProvideGames(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.provideGames(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
