/*
 * Domain wrapper that forwards a callback request message to UserRepo.
 */
package ru.evtetra.mobile.ca.domain.interactors

import io.reactivex.Completable
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo

class CallbackInteractor(private val userRepo: UserRepo) {

    fun requestCallback(message: String): Completable = userRepo.postCallbackRequest(message)
}
