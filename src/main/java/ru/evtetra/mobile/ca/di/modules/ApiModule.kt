/*
 * Binds each API repository interface to its implementation, wrapping a service built by the
 * matching ApiWorker factory method. Every provider is @Singleton, so within the owning component
 * each factory runs at most once, on first request, and all consumers share that one repository.
 */
package ru.evtetra.mobile.ca.di.modules

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.evtetra.mobile.ca.data.ApiWorker
import ru.evtetra.mobile.ca.data.repositories.api.CartRepo
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.ca.data.repositories.api.GamesRepo
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
import ru.evtetra.mobile.ca.data.repositories.api.PurchaseRepo
import ru.evtetra.mobile.ca.data.repositories.api.TicketsRepo
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo
import ru.evtetra.mobile.ca.domain.repositories.api.CartRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.api.CmsRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.api.GamesRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.api.MainRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.api.PurchaseRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.api.TicketsRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.api.UserRepoImpl

/**
 * The constructor takes no arguments, so Dagger can create this module itself without it being
 * passed in when the component is built.
 */
@Module
class ApiModule {

    @Provides
    @Singleton
    fun provideCms(): CmsRepo {
        return CmsRepoImpl(ApiWorker.createCmsService())
    }

    @Provides
    @Singleton
    fun provideMain(): MainRepo {
        return MainRepoImpl(ApiWorker.createMainService())
    }

    @Provides
    @Singleton
    fun provideUser(): UserRepo {
        return UserRepoImpl(ApiWorker.createUserService())
    }

    @Provides
    @Singleton
    fun provideCart(): CartRepo {
        return CartRepoImpl(ApiWorker.createCartService())
    }

    @Provides
    @Singleton
    fun providePurchase(): PurchaseRepo {
        return PurchaseRepoImpl(ApiWorker.createPurchaseService())
    }

    @Provides
    @Singleton
    fun provideTickets(): TicketsRepo {
        return TicketsRepoImpl(ApiWorker.createTicketsService())
    }

    @Provides
    @Singleton
    fun provideGames(): GamesRepo {
        // None of these methods take parameters, so no repository here depends on another through
        // this module; a new repository needs its own provider following the same pattern.
        return GamesRepoImpl(ApiWorker.createGamesService())
    }
}
