package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;
import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor;

/**
 * Adapts InteractorModule's provideBonusInteractor method to Dagger's Factory interface. The
 * factory keeps the module and three providers, for MainRepo, CmsRepo and UserRepo. Each get call
 * asks all three providers for a value, passes them to the module method in that order and throws
 * NullPointerException if the result is null. create builds a factory from the same arguments, and
 * proxyProvideBonusInteractor makes the checked call with repositories given directly instead of
 * providers.
 */
public final class InteractorModule_ProvideBonusInteractorFactory implements Factory<BonusInteractor> {
    private final InteractorModule module;

    private final Provider<MainRepo> mainRepoProvider;

    private final Provider<CmsRepo> cmsRepoProvider;

    private final Provider<UserRepo> userRepoProvider;

    public InteractorModule_ProvideBonusInteractorFactory(InteractorModule module,
            Provider<MainRepo> mainRepoProvider, Provider<CmsRepo> cmsRepoProvider,
            Provider<UserRepo> userRepoProvider) {
        this.module = module;
        this.mainRepoProvider = mainRepoProvider;
        this.cmsRepoProvider = cmsRepoProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public BonusInteractor get() {
        // Providers are asked on every call rather than once at construction, so whatever scoping
        // they apply decides whether repositories are shared between interactors.
        return Preconditions.checkNotNull(
                module.provideBonusInteractor(mainRepoProvider.get(), cmsRepoProvider.get(), userRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InteractorModule_ProvideBonusInteractorFactory create(InteractorModule module,
            Provider<MainRepo> mainRepoProvider, Provider<CmsRepo> cmsRepoProvider,
            Provider<UserRepo> userRepoProvider) {
        return new InteractorModule_ProvideBonusInteractorFactory(module, mainRepoProvider, cmsRepoProvider, userRepoProvider);
    }

    public static BonusInteractor proxyProvideBonusInteractor(InteractorModule instance,
            MainRepo mainRepo, CmsRepo cmsRepo, UserRepo userRepo) {
        return Preconditions.checkNotNull(instance.provideBonusInteractor(mainRepo, cmsRepo, userRepo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
