/*
 * Domain wrapper that passes a promo code to UserRepo and returns its Completable.
 */
package ru.evtetra.mobile.ca.domain.interactors

import io.reactivex.Completable
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo

class PromocodeInteractor(private val userRepo: UserRepo) {

    fun addPromocode(code: String): Completable = userRepo.addPromocode(code)
}
