/*
 * Supplies ResourceManager instances to Dagger: each get call asks the context provider for a
 * Context and builds a new ResourceManager from it, with no caching here; create is a static
 * shorthand for the constructor.
 */
package ru.evtetra.mobile.ca.data.platform;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceManager_Factory implements Factory<ResourceManager> {
    private final Provider<Context> mContextProvider;

    public ResourceManager_Factory(Provider<Context> contextProvider) {
        mContextProvider = contextProvider;
    }

    @Override public ResourceManager get() {
        return new ResourceManager(mContextProvider.get());
    }

    public static ResourceManager_Factory create(Provider<Context> contextProvider) {
        return new ResourceManager_Factory(contextProvider);
    }
}
