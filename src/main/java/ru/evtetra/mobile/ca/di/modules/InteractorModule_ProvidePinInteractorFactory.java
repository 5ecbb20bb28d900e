package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor;

/**
 * Adapts InteractorModule's providePinInteractor to Dagger's Factory interface, keeping the module
 * plus providers for UserRepo and PrefsRepo. Each get call draws one value from each provider,
 * passes both to the module method and throws NullPointerException if the result is null. create
 * wraps the constructor, and proxyProvidePinInteractor makes the same checked call with both
 * repositories passed in directly.
 */
public final class InteractorModule_ProvidePinInteractorFactory implements Factory<PinInteractor> {
    private final InteractorModule module;

    private final Provider<UserRepo> userRepoProvider;

    private final Provider<PrefsRepo> prefsRepoProvider;

    public InteractorModule_ProvidePinInteractorFactory(InteractorModule module,
            Provider<UserRepo> userRepoProvider, Provider<PrefsRepo> prefsRepoProvider) {
        this.module = module;
        this.userRepoProvider = userRepoProvider;
        this.prefsRepoProvider = prefsRepoProvider;
    }

    @Override
    public PinInteractor get() {
        // The UserRepo provider is queried before the PrefsRepo provider, matching the module
        // method's parameter order; neither value is kept between calls.
        return Preconditions.checkNotNull(
                module.providePinInteractor(userRepoProvider.get(), prefsRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InteractorModule_ProvidePinInteractorFactory create(InteractorModule module,
            Provider<UserRepo> userRepoProvider, Provider<PrefsRepo> prefsRepoProvider) {
        return new InteractorModule_ProvidePinInteractorFactory(module, userRepoProvider, prefsRepoProvider);
    }

    public static PinInteractor proxyProvidePinInteractor(InteractorModule instance,
            UserRepo userRepo, PrefsRepo prefsRepo) {
        return Preconditions.checkNotNull(instance.providePinInteractor(userRepo, prefsRepo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
