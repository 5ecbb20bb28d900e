/*
 * Supports the splash flow: it loads and caches CMS lotteries, checks whether an update is needed
 * and tracks a pending download id. It also decides the splash delay for VIP users.
 */
package ru.evtetra.mobile.ca.domain.interactors

import io.reactivex.Single
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class SplashInteractor(private val cmsRepo: CmsRepo,
                       private val prefsRepo: PrefsRepo) {

    fun getLotteries(): Single<CMSLotteriesInfo> = cmsRepo.getCurrentLotteriesCall()

    fun cashLotteries(lotteries: CMSLotteriesInfo) {
        prefsRepo.lotteries = lotteries
    }

    /**
     * The update check needs a strictly greater version, so an actualVersion equal to APP_VERSION
     * gives false.
     */
    fun isNeedUpdate(actualVersion: Int): Boolean = actualVersion > Api.APP_VERSION

    fun saveDownloadingId(id: Long) {
        prefsRepo.downloadingId = id
    }

    fun getDownloadingId(): Long = prefsRepo.downloadingId

    /**
     * -1 means no download is pending; clearDownloadingId writes that value.
     */
    fun hasUpdateDownload(): Boolean = prefsRepo.downloadingId != -1L

    fun clearDownloadingId() = saveDownloadingId(-1L)

    fun hasPin(): Boolean = prefsRepo.pin.isNotEmpty()

    fun hasVipSplash(): Boolean = prefsRepo.userToken.isNotEmpty() && PreferencesHelper.isVip()

    /**
     * The delay is 5 when the VIP splash applies and 0 otherwise; the caller decides the unit.
     */
    fun getDelayTime(): Long = if (hasVipSplash()) 5L else 0L
}
