/*
 * Wraps Firebase instance-id calls in RxJava types. getToken emits the current token, or fails if
 * none exists yet. refreshToken deletes the instance id on the io scheduler and then requests a
 * new token.
 */
package ru.evtetra.mobile.ca.domain.repositories.thirdparty

import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import ru.evtetra.mobile.ca.data.repositories.thirdparty.FirebaseRepo

class FirebaseRepoImpl : FirebaseRepo {
    /**
     * The token is read once, when getToken is called, not when the Single is subscribed.
     */
    override fun getToken(): Single<String> = FirebaseInstanceId.getInstance().token?.let { Single.just(it) }
            ?: Single.error(IllegalStateException("Token is not available yet"))

    override fun refreshToken(): Completable =
        Completable.fromAction { FirebaseInstanceId.getInstance().deleteInstanceId() }
                .doOnComplete { FirebaseInstanceId.getInstance().token }
                .subscribeOn(Schedulers.io())
}
