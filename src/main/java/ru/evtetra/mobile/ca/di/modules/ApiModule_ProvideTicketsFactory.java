/*
 * Adapts ApiModule's provideTickets method to Dagger's Factory interface: get calls it on the held
 * module each time, with no caching here, and throws NullPointerException if it returns null.
 * create wraps a module in a new factory; proxyProvideTickets makes the same checked call on a
 * module passed in.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtetra.mobile.ca.data.repositories.api.TicketsRepo;

public final class ApiModule_ProvideTicketsFactory implements Factory<TicketsRepo> {
    private final ApiModule module;

    public ApiModule_ProvideTicketsFactory(ApiModule module) {
        this.module = module;
    }

    @Override public TicketsRepo get() {
        return Preconditions.checkNotNull(
            module.provideTickets(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiModule_ProvideTicketsFactory create(ApiModule module) {
        return new ApiModule_ProvideTicketsFactory(module);
    }

    public static TicketsRepo proxyProvideTickets(ApiModule instance) {
        return Preconditions.checkNotNull(
            instance.provideTickets(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
