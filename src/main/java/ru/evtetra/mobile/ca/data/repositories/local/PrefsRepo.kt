package ru.evtetra.mobile.ca.data.repositories.local

import java.util.HashMap

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo

/**
 * Provided as a singleton in ResourceModule, backed by the "evtetra" SharedPreferences file, so
 * every consumer shares one instance.
 */
interface PrefsRepo {

    var customerId: Long

    var deviceId: String

    var downloadingId: Long

    fun eraseSecure()

    fun setLotteries(lotteries: CMSLotteriesInfo)

    val lotteries: CMSLotteriesInfo?

    fun hasLotteries(): Boolean

    val lotteriesNames: HashMap<String, Translator>

    var pin: String

    var pinAttempts: Int

    val userInfo: UserInfo

    val userToken: String

    var isClearInstall: Boolean

    var isPinErased: Boolean
}
