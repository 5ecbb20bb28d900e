package ru.evtetra.mobile.ca.di.modules

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

@Module
class NavigatorModule {

    @Provides
    @Singleton
    fun provideCicerone(): Cicerone<Router> {
        // The router is created as a EvtetraRouter so the cast in provideRouter succeeds. A plain
        // Router would throw ClassCastException there.
        return Cicerone.create(EvtetraRouter())
    }

    @Provides
    @Singleton
    fun provideRouter(cicerone: Cicerone<Router>): EvtetraRouter {
        return cicerone.router as EvtetraRouter
    }

    @Provides
    @Singleton
    fun provideNavigationHolder(cicerone: Cicerone<Router>): NavigatorHolder {
        return cicerone.navigatorHolder
    }
}
