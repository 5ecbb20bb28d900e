/*
 * Contract for reading a token as a Single and for refreshing it as a Completable.
 */
package ru.evtetra.mobile.ca.data.repositories.thirdparty

import io.reactivex.Completable
import io.reactivex.Single

interface FirebaseRepo {

    fun getToken(): Single<String>

    fun refreshToken(): Completable
}
