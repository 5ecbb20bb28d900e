/*
 * Tracks three parts of a screen's data (banners, user info and money), each with a loaded flag
 * and a set flag, alongside the values to show. Each loaded setter also clears noData. ifAllLoaded
 * reports whether all three loaded setters have run.
 */
package ru.evtetra.mobile.redesign.kotlin.models.user

import java.util.ArrayList

class MainInfo {

    var bannersList: ArrayList<String>? = null

    var isBannerLoaded: Boolean = false
    var isUserInfoLoaded: Boolean = false
    var isMoneyLoaded: Boolean = false

    var isBannerSet: Boolean = false
    var isUserInfoSet: Boolean = false
    var isMoneySet: Boolean = false

    var noData: Boolean = false


    var walletUnavailable: Boolean = false

    var name: String? = null
    var mobile: String? = null
    var email: String? = null
    var cart: Int? = null
    var money: String? = null
    var gender: Boolean? = null
    var ofertaConfirmed: Boolean = false

    fun setMoneyLoaded() {
        isMoneyLoaded = true
        noData = false
    }

    fun setUserInfoLoaded() {
        isUserInfoLoaded = true
        noData = false
    }

    fun setUserInfoSet() {
        isUserInfoSet = true
    }

    fun setBannerLoaded() {
        isBannerLoaded = true
        noData = false
    }

    fun setBannerSet() {
        isBannerSet = true
    }

    /**
     * Only the banner set flag can be cleared by a method; the user info and money set flags are
     * never reset by this class.
     */
    fun unsetBannerSet() {
        isBannerSet = false
    }

    /**
     * True only after all three loaded flags are set; the set flags and noData play no part.
     */
    fun ifAllLoaded() = isBannerLoaded && isMoneyLoaded && isUserInfoLoaded
}
