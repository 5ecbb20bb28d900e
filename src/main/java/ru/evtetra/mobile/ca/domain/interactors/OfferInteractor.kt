/*
 * Domain wrapper that passes offer acceptance straight to UserRepo as a Completable.
 */
package ru.evtetra.mobile.ca.domain.interactors

import io.reactivex.Completable
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo

class OfferInteractor(private val userRepo: UserRepo) {

    fun acceptOffer(): Completable = userRepo.acceptOffer()
}
