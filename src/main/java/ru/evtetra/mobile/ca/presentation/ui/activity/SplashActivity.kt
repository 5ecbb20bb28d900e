/*
 * Splash screen that shows a greeting and runs an update flow through dialogs, with every decision
 * left to SplashPresenter. The presenter comes from the app component and is given the system
 * DownloadManager. A receiver, registered in onResume and removed in onPause, passes
 * download-complete broadcasts to the presenter. Dialog callbacks are routed by fragment tag. The
 * update dialog leads to a storage permission request, whose result starts the download or shows a
 * rationale or denied dialog. The install dialog triggers installation.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.FrameLayout

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.tbruyelle.rxpermissions2.RxPermissions

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.navigators.SplashNavigator
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.ca.presentation.base.ProvideNavigator
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashView
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment
import ru.evtetra.mobile.ca.presentation.ui.dialogs.ProgressDialogFragment
import ru.evtetra.mobile.ca.presentation.ui.views.greeting.GreetingSimpleView
import ru.evtetra.mobile.ca.presentation.ui.views.greeting.GreetingVipView

@Layout(id = R.layout.activity_splash)
class SplashActivity : BaseActivity(), SplashView,
    CommonDialogFragment.OnInteractListener,
    ProgressDialogFragment.OnCancelListener {

    /**
     * The intent is ignored, so the presenter must look up the download state itself.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            presenter.checkDownloadStatus()
        }
    }

    @InjectPresenter
    lateinit var presenter: SplashPresenter

    @ProvidePresenter
    fun providePresenter(): SplashPresenter {
        return EvtetraApp.appComponent
            .presenterComponent
            .splashPresenter
            .apply {
                // The download manager is set on each presenter this method returns, before the
                // presenter is used.
                downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            }
    }

    @ProvideNavigator
    fun provideNavigator(): SplashNavigator {
        // Screens opened by the navigator are placed into the container view, the same view the
        // greeting uses.
        return SplashNavigator(this, R.id.container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs again each time the activity is recreated, so the greeting is rebuilt after
        // configuration changes.
        presenter.checkGreetingType()
    }

    override fun onResume() {
        super.onResume()
        // Broadcasts are received only between onResume and onPause, so a download that finishes
        // while paused is not reported through this receiver.
        registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Config is not reloaded while a permission dialog is shown
        if (!hasFragment("rationale_permission_dialog")
            && !hasFragment("denied_storage_permission_dialog")) {
            presenter.loadConfig()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering a receiver that is not registered throws, so the exception is printed here
        // instead of crashing onPause.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showGreeting(isVip: Boolean) {
        // Clearing the container first keeps exactly one greeting view in it.
        findViewById<FrameLayout>(R.id.container).removeAllViews()
        findViewById<FrameLayout>(R.id.container).addView(if (isVip) {
            GreetingVipView(this)
        } else {
            GreetingSimpleView(this)
        })
    }

    /**
     * The dialog is dismissed with state loss allowed, so this does not fail after the state is
     * saved. The tag then picks the next step, and unknown or null tags do nothing.
     */
    override fun onClickPositiveCommonDialog(tag: String?) {
        (getFragment(tag) as CommonDialogFragment).dismissAllowingStateLoss()
        when (tag) {
            "rationale_permission_dialog" -> presenter.showUpdateDialog()
            "denied_storage_permission_dialog" -> presenter.navigateToSettings()
            "update_dialog" -> checkPermissions()
            "install_dialog" -> presenter.runInstall()
            else -> {}
        }
    }

    override fun onClickNegativeCommonDialog(tag: String?) {
    }

    /**
     * Cancelling either permission dialog returns to the update dialog. Cancelling any other
     * dialog, including update and install, closes the splash screen.
     */
    override fun onCancelCommonDialog(tag: String?) {
        when (tag) {
            "rationale_permission_dialog",
            "denied_storage_permission_dialog" -> presenter.showUpdateDialog()
            else -> finish()
        }
    }

    override fun onCancelProgressDialog(tag: String?) {
        finish()
    }

    /**
     * requestEach emits one result for each requested permission, so one branch runs here. A
     * denial with a rationale shows the rationale dialog. A denial without one, as after a
     * permanent refusal, shows the denied dialog, which can open settings.
     */
    private fun checkPermissions() {
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { permission ->
                when {
                    permission.granted -> presenter.startUpdateDownload()
                    permission.shouldShowRequestPermissionRationale -> {
                        presenter.showRationalePermissionDialog()
                    }
                    else -> presenter.showDeniedPermissionDialog()
                }
            }
    }

}
