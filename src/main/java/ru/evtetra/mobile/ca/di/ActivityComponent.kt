/*
 * Dagger subcomponent that fills the @Inject members of each listed activity. It draws on the
 * parent graph's bindings plus any @ActivityScope bindings, which are cached once per instance of
 * this subcomponent. The annotation names no modules or builder of its own, so instances are
 * created through a parent component. Each inject overload takes one concrete type, and Kotlin
 * picks the overload from the argument's static type.
 */
package ru.evtetra.mobile.ca.di

import dagger.Subcomponent

import ru.evtetra.mobile.ca.di.scopes.ActivityScope
import ru.evtetra.mobile.ca.presentation.ui.activity.CallbackActivity
import ru.evtetra.mobile.redesign.GameSortingActivity
import ru.evtetra.mobile.redesign.MainActivity
import ru.evtetra.mobile.redesign.PayActivity
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.kotlin.FilterActivity
import ru.evtetra.mobile.redesign.kotlin.GiftActivity
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity
import ru.evtetra.mobile.redesign.maps.WhereToBuySearchPlaceActivity

@ActivityScope
@Subcomponent
interface ActivityComponent {

    fun inject(activity: GiftActivity)
    fun inject(activity: WhereToBuySearchPlaceActivity)
    fun inject(activity: NewsListActivity)
    fun inject(activity: MyTicketResultActivity)
    fun inject(activity: FilterActivity)
    fun inject(activity: CallbackActivity)
    fun inject(activity: MainActivity)
    fun inject(gameSortingActivity: GameSortingActivity)
    fun inject(payActivity: PayActivity)
    fun inject(baseDrawerActivity: BaseDrawerActivity)
}
