/*
 * Builds each presenter from its interactors plus, where needed, the shared EvtetraRouter and the
 * platform ResourceManager. No provider is scoped, so every request creates a new presenter and no
 * presenter state carries over between injections. Only their dependencies may be shared,
 * according to those dependencies' own scopes. Dagger matches parameters by type, so the parameter
 * names here are free to differ.
 */
package ru.evtetra.mobile.ca.di.modules

import dagger.Module
import dagger.Provides

import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor
import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor
import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor
import ru.evtetra.mobile.ca.domain.interactors.SplashInteractor
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter
import ru.evtetra.mobile.ca.utils.PinEditFSM

@Module
class PresenterModule {

    /**
     * CallbackPresenter gets both a PrefsRepo-backed interactor (UserInfoInteractor) and a
     * UserRepo-backed one (CallbackInteractor), as InteractorModule builds them.
     */
    @Provides
    fun provideCallbackPresenter(
            userInfoInteractor: UserInfoInteractor,
            callbackInteractor: CallbackInteractor): CallbackPresenter {
        return CallbackPresenter(userInfoInteractor, callbackInteractor)
    }

    /**
     * BonusHistoryPresenter and BonusPricePresenter each get a separate BonusInteractor, since
     * that provider is unscoped. Of the two, only BonusPricePresenter receives the router.
     */
    @Provides
    fun provideBonusHistoryPresenter(
            bonusInteractor: BonusInteractor): BonusHistoryPresenter {
        return BonusHistoryPresenter(bonusInteractor)
    }

    @Provides
    fun provideBonusPricePresenter(
            bonusInteractor: BonusInteractor,
            router: EvtetraRouter): BonusPricePresenter {
        return BonusPricePresenter(bonusInteractor, router)
    }

    /**
     * The injected EvtetraRouter is the same instance held by the app-wide Cicerone, so navigation
     * goes through the shared NavigatorHolder.
     */
    @Provides
    fun providePinPresenter(
            pinInteractor: PinInteractor,
            router: EvtetraRouter,
            resources: Provider.Platform.ResourceManager): PinPresenter {
        return PinPresenter(pinInteractor, router, resources)
    }

    /**
     * SplashPresenter receives the same router instance as PinPresenter and BonusPricePresenter,
     * because NavigatorModule provides EvtetraRouter as a singleton.
     */
    @Provides
    fun provideSplashPresenter(
            splashInteractor: SplashInteractor,
            router: EvtetraRouter,
            resourceManager: Provider.Platform.ResourceManager): SplashPresenter {
        return SplashPresenter(splashInteractor, router, resourceManager)
    }

    /**
     * PinEditPresenter is the one presenter here that takes a PinEditFSM. It gets no router, and
     * its interactor reaches only PrefsRepo.
     */
    @Provides
    fun providePinEditPresenter(
            stateFSM: PinEditFSM,
            resources: Provider.Platform.ResourceManager,
            settingsPinInteractor: SettingsPinInteractor): PinEditPresenter {
        return PinEditPresenter(stateFSM, resources, settingsPinInteractor)
    }

    @Provides
    fun provideOfferPresenter(offerInteractor: OfferInteractor): OfferPresenter {
        return OfferPresenter(offerInteractor)
    }

    /**
     * AddPromocodePresenter pairs a UserRepo-backed interactor with ResourceManager but gets no
     * router.
     */
    @Provides
    fun provideAddPromocodePresenter(
            promocodeInteractor: PromocodeInteractor,
            resources: Provider.Platform.ResourceManager): AddPromocodePresenter {
        return AddPromocodePresenter(promocodeInteractor, resources)
    }

    /**
     * PinSetupPresenter and PinEditPresenter each get their own SettingsPinInteractor, but both go
     * through the singleton PrefsRepo.
     */
    @Provides
    fun providePinSetupPresenter(
            settingsPinInteractor: SettingsPinInteractor,
            resourceManager: Provider.Platform.ResourceManager): PinSetupPresenter {
        return PinSetupPresenter(settingsPinInteractor, resourceManager)
    }
}
