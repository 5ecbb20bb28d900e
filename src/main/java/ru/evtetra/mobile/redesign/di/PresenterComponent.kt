/*
 * Declares a Dagger subcomponent that exposes the screen presenters as getters. Each presenter is
 * built from the presenter, interactor and utils module bindings plus whatever the parent
 * component supplies.
 */
package ru.evtetra.mobile.redesign.di

import dagger.Subcomponent
import ru.evtetra.mobile.ca.di.modules.InteractorModule
import ru.evtetra.mobile.ca.di.modules.PresenterModule
import ru.evtetra.mobile.ca.di.modules.UtilsModule
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter

/**
 * With no nested builder, Dagger creates this subcomponent through a factory method declared on a
 * parent component. A new getter compiles only if its type can be provided by these modules or by
 * that parent.
 */
@Subcomponent(modules = [PresenterModule::class, InteractorModule::class, UtilsModule::class])
interface PresenterComponent {
    val bonusPricePresenter: BonusPricePresenter
    val bonusHistoryPresenter: BonusHistoryPresenter
    val callBackPresenter: CallbackPresenter
    val addPromoCodePresenter: AddPromocodePresenter
    val offerPresenter: OfferPresenter
    val pinPresenter: PinPresenter
    val pinSetupPresenter: PinSetupPresenter
    val pinEditPresenter: PinEditPresenter
    val splashPresenter: SplashPresenter
}
