/*
 * Builds the domain interactors from repository interfaces, so each interactor sees only UserRepo,
 * CmsRepo, MainRepo or PrefsRepo rather than concrete classes. No provider here is scoped, so
 * every injection receives a new interactor. The repositories handed in are whatever the graph
 * binds, and those are singletons where their own providers are @Singleton.
 */
package ru.evtetra.mobile.ca.di.modules

import dagger.Module
import dagger.Provides

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor
import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor
import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor
import ru.evtetra.mobile.ca.domain.interactors.SplashInteractor
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor

@Module
class InteractorModule {

    @Provides
    fun providePinInteractor(
            userRepo: UserRepo,
            prefsRepo: PrefsRepo): PinInteractor {
        return PinInteractor(userRepo, prefsRepo)
    }

    @Provides
    fun provideSplashInteractor(
            cmsRepo: CmsRepo,
            prefsRepo: PrefsRepo): SplashInteractor {
        return SplashInteractor(cmsRepo, prefsRepo)
    }

    /**
     * BonusInteractor takes three API repositories and no PrefsRepo. Dagger resolves each
     * parameter by type from the graph, so adding a dependency only needs a new parameter here.
     */
    @Provides
    fun provideBonusInteractor(
            mainRepo: MainRepo,
            cmsRepo: CmsRepo,
            userRepo: UserRepo): BonusInteractor {
        return BonusInteractor(mainRepo, cmsRepo, userRepo)
    }

    @Provides
    fun providePromocodeInteractor(
            userRepo: UserRepo): PromocodeInteractor {
        return PromocodeInteractor(userRepo)
    }

    @Provides
    fun provideCallbackInteractor(
            userRepo: UserRepo): CallbackInteractor {
        return CallbackInteractor(userRepo)
    }

    @Provides
    fun provideOfferInteractor(
            userRepo: UserRepo): OfferInteractor {
        return OfferInteractor(userRepo)
    }

    /**
     * SettingsPinInteractor and UserInfoInteractor receive only PrefsRepo, so through these
     * providers they reach no API repository.
     */
    @Provides
    fun provideSettingsPininteractor(
            prefsRepo: PrefsRepo): SettingsPinInteractor {
        return SettingsPinInteractor(prefsRepo)
    }

    @Provides
    fun provideUserInfoInteractor(
            prefsRepo: PrefsRepo): UserInfoInteractor {
        return UserInfoInteractor(prefsRepo)
    }
}
