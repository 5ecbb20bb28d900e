/*
 * Exposes the user info stored in PrefsRepo, reading it again on every access.
 */
package ru.evtetra.mobile.ca.domain.interactors

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo

class UserInfoInteractor(private val prefsRepo: PrefsRepo) {

    val localUserInfo: UserInfo
        get() = prefsRepo.userInfo
}
