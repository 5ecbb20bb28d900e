package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;
import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor;

/**
 * Adapts InteractorModule's provideOfferInteractor to Dagger's Factory interface, holding only the
 * module and a UserRepo provider. get obtains a UserRepo from the provider, passes it to the
 * module method and throws NullPointerException if that returns null. create wraps the
 * constructor, and proxyProvideOfferInteractor makes the same checked call with a UserRepo given
 * directly.
 */
public final class InteractorModule_ProvideOfferInteractorFactory implements Factory<OfferInteractor> {
    private final InteractorModule module;

    private final Provider<UserRepo> userRepoProvider;

    public InteractorModule_ProvideOfferInteractorFactory(InteractorModule module,
            Provider<UserRepo> userRepoProvider) {
        this.module = module;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public OfferInteractor get() {
        // The provider is queried on every call, so whether interactors share one UserRepo depends
        // on the provider's own scoping.
        return Preconditions.checkNotNull(
                module.provideOfferInteractor(userRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InteractorModule_ProvideOfferInteractorFactory create(InteractorModule module,
            Provider<UserRepo> userRepoProvider) {
        return new InteractorModule_ProvideOfferInteractorFactory(module, userRepoProvider);
    }

    public static OfferInteractor proxyProvideOfferInteractor(InteractorModule instance,
            UserRepo userRepo) {
        return Preconditions.checkNotNull(instance.provideOfferInteractor(userRepo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
