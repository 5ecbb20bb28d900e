/*
 * Runs app start-up. It builds the Dagger component, which fills prefsRepo, then starts security,
 * SDK and image-loading setup, prepares stored identifiers and API credentials, and finally starts
 * analytics with them. The order in onCreate matters. initAuthData and initAnalytics both read
 * prefsRepo, and initAnalytics passes on the customer and device ids that initAuthData makes sure
 * exist. The companion object exposes the component and the application context once onCreate has
 * set them.
 */
package ru.evtetra.mobile.ca.presentation

import android.content.Context
import android.content.Intent
import android.util.SparseIntArray

import com.amplitude.api.Amplitude
import com.appsflyer.AppsFlyerLib
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.google.android.gms.security.ProviderInstaller
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.vk.sdk.VKSdk

import io.fabric.sdk.android.Fabric

import java.util.Random
import java.util.UUID

import javax.inject.Inject

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.ca.di.AppComponent
import ru.evtetra.mobile.ca.di.DaggerAppComponent
import ru.evtetra.mobile.ca.di.modules.ApiModule
import ru.evtetra.mobile.ca.di.modules.ResourceModule
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.utils.AppsFlyerHelper
import ru.evtetra.mobile.redesign.utils.TypefaceHelper
import ru.evtetra.mobile.stuff.EvtetraApplication

class EvtetraApp : EvtetraApplication() {
    /**
     * Filled by appComponent.inject in initComponent; reading it before then throws.
     */
    @Inject
    lateinit var prefsRepo: PrefsRepo

    override fun onCreate() {
        super.onCreate()
        context = this
        initComponent()
        initCertificates()
        initFeatures()
        initAuthData()
        initAnalytics()
    }

    private fun initComponent() {
        appComponent = DaggerAppComponent.builder()
                .apiModule(ApiModule())
                .resourceModule(ResourceModule(this))
                .build()
        appComponent.inject(this)
    }

    private fun initCertificates() {
        try {
            // The install runs asynchronously and both listener callbacks do nothing, so onCreate
            // neither waits for nor reacts to its outcome.
            ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() {}

                override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initFeatures() {
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsflyer_key))
        TypefaceHelper.init(this)
        VKSdk.initialize(this)
        val builder = Picasso.Builder(this)
        // With a maxMemory of 268,435,456 bytes, 0.2 times that divided by 1024 gives 52,428.8,
        // which rounds to a cache size of 52,429.
        builder.memoryCache(LruCache(Math.round(0.2 * Runtime.getRuntime().maxMemory() / 1024).toInt()))
        Picasso.setSingletonInstance(builder.build())
    }

    private fun initAuthData() {
        if (prefsRepo.isClearInstall()) {
            prefsRepo.setClearInstall(false)
            // The device id is created only on the first launch, so later launches reuse the
            // stored one.
            prefsRepo.setDeviceId(UUID.randomUUID().toString())
            AppsFlyerHelper.trackFirstLaunch(this)
        }
        Api.init()
        // Credentials are set only when a non-empty token is stored.
        if (prefsRepo.getUserToken().length > 0) {
            Api.setCredentials(prefsRepo.getUserToken(), prefsRepo.getDeviceId())
        }
        if (prefsRepo.getCustomerId() == 0L)
            // nextDouble returns a value in [0, 1), so after truncation the id lies between
            // 1,000,000 and 9,999,999,998 and is never 0.
            prefsRepo.setCustomerId((1000000 + Random().nextDouble() * 9998999999L).toLong())
    }

    private fun initAnalytics() {
        Fabric.with(this, Crashlytics(), Answers())
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setCustomerUserId(prefsRepo.getCustomerId().toString())
        appsFlyer.setAndroidIdData(prefsRepo.getDeviceId())
        Amplitude.getInstance().initialize(this, this.getString(R.string.amplitude_key)).enableForegroundTracking(this)
    }

    companion object {
        val WIDGETS_MEASURES = SparseIntArray()

        /**
         * Starts as the time when the companion object is initialised.
         */
        var enterBackgroundTime: Long = System.currentTimeMillis()

        lateinit var appComponent: AppComponent

        lateinit var context: Context
    }
}
