package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;
import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor;

/**
 * Adapts InteractorModule's provideCallbackInteractor to Dagger's Factory interface, with the
 * module and a UserRepo provider as its only state. get asks the provider for a UserRepo, hands it
 * to the module method and throws NullPointerException on a null result. create wraps the
 * constructor, and proxyProvideCallbackInteractor makes the same checked call with a UserRepo
 * passed in.
 */
public final class InteractorModule_ProvideCallbackInteractorFactory implements Factory<CallbackInteractor> {
    private final InteractorModule module;

    private final Provider<UserRepo> userRepoProvider;

    public InteractorModule_ProvideCallbackInteractorFactory(InteractorModule module,
            Provider<UserRepo> userRepoProvider) {
        this.module = module;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public CallbackInteractor get() {
        // The repository is fetched per call, not stored, so each get may receive a different
        // UserRepo depending on the provider.
        return Preconditions.checkNotNull(
                module.provideCallbackInteractor(userRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InteractorModule_ProvideCallbackInteractorFactory create(InteractorModule module,
            Provider<UserRepo> userRepoProvider) {
        return new InteractorModule_ProvideCallbackInteractorFactory(module, userRepoProvider);
    }

    public static CallbackInteractor proxyProvideCallbackInteractor(InteractorModule instance,
            UserRepo userRepo) {
        return Preconditions.checkNotNull(instance.provideCallbackInteractor(userRepo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
