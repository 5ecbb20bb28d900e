/*
 * Runs the splash screen. It waits for a minimum delay and for the lotteries config, then goes to
 * the pin or main screen, or offers an update. If an update download is already recorded,
 * loadConfig checks DownloadManager by the saved id instead. A successful download shows the
 * install dialog and stores the file path. A failed or missing download clears the id and runs
 * loadConfig again. startUpdateDownload queues the apk and saves its id, and runInstall opens the
 * installer with the stored path.
 */
package ru.evtetra.mobile.ca.presentation.presenters.splash

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.domain.interactors.SplashInteractor
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter
import ru.evtetra.mobile.ca.presentation.base.BasePresenter
import ru.evtetra.mobile.redesign.kotlin.ErrorActivity
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo

private const val DOWNLOAD_URL = "https://download.example/android-software/download/latest"
/**
 * Used both as the download's title and as the file name under the public Downloads directory.
 */
private const val UPDATE_IDENTIFIER = "UpdateAndroid.apk"
private const val REQUEST_MIME_TYPE = "application/vnd.android.package-archive"
private const val FILE_PROTOCOL = "file://"
/**
 * Tags passed to router.showDialog that identify which dialog is shown.
 */
private const val UPDATE_DIALOG = "update_dialog"
private const val RATIONALE_PERMISSION_DIALOG = "rationale_permission_dialog"
private const val DENIED_PERMISSION_DIALOG = "denied_storage_permission_dialog"
private const val INSTALL_DIALOG = "install_dialog"

@InjectViewState
class SplashPresenter(private val interactor: SplashInteractor, private val router: EvtetraRouter, private val resources: Provider.Platform.ResourceManager) : BasePresenter<SplashView>() {
    /**
     * The constructor does not supply this. It must be assigned before checkDownloadStatus or
     * startUpdateDownload runs; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var downloadManager: DownloadManager
    private var downloadPath: String = ""
    /**
     * The timer emits one value after interactor.getDelayTime() seconds and delivers it on the
     * main thread.
     */
    private val delayObservable: Observable<Long> = Observable.timer(interactor.getDelayTime(), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
    private val configObservable: Observable<CMSLotteriesInfo> = interactor.getLotteries().toObservable()

    fun checkGreetingType() {
        viewState.showGreeting(interactor.hasVipSplash())
    }

    fun loadConfig() {
        if (interactor.hasUpdateDownload()) {
            checkDownloadStatus()
        } else {
            // combineLatest emits only after both sources have emitted, so the splash lasts at
            // least the delay. For example, with a 3 second delay and a config that arrives in 1
            // second, routing still happens at 3 seconds. The timer value is dropped and only the
            // config is passed on, and bind receives the subscription.
            bind(Observables.combineLatest(delayObservable, configObservable) { _, info -> info }.subscribe(
                    { response ->
                        if (interactor.isNeedUpdate(response.appVersion)) {
                            showUpdateDialog()
                        } else {
                            // Any stored download id is cleared before the config is cached and
                            // the splash is left.
                            interactor.clearDownloadingId()
                            interactor.cashLotteries(response)
                            if (interactor.hasPin()) {
                                router.replaceScreen("pin")
                            } else {
                                router.replaceScreen("main")
                            }
                        }
                    },
                    {
                        // An error from either source, the timer included, prints the trace and
                        // opens the error screen for a result.
                        it.printStackTrace()
                        showError()
                    }))
        }
    }

    fun checkDownloadStatus() {
        val query = DownloadManager.Query()
        // The query filters by the stored id, so at most one row is read, and each branch below
        // closes the cursor itself.
        query.setFilterById(interactor.getDownloadingId())
        val cursor = downloadManager.query(query)
        if (cursor.moveToFirst()) {
            when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    toggleProgressDialog(false)
                    showInstallDialog()
                    val downloadUriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    // Strip the file:// scheme to keep a plain filesystem path
                    if (downloadUriString.substring(0, 7).matches(FILE_PROTOCOL.toRegex())) {
                        downloadPath = downloadUriString.substring(7)
                    }
                    cursor.close()
                }
                DownloadManager.STATUS_FAILED -> {
                    cursor.close()
                    toggleProgressDialog(false)
                    interactor.clearDownloadingId()
                    // After a failed download the id is cleared and the whole config flow runs
                    // again.
                    loadConfig()
                }
                else -> {
                    cursor.close()
                    // Pending or running downloads keep the progress dialog visible. This method
                    // does not poll again, so the status must be checked by a later call.
                    toggleProgressDialog(true)
                }
            }
        } else {
            // No row means DownloadManager returned nothing for the saved id. It is handled like a
            // failure.
            cursor.close()
            toggleProgressDialog(false)
            interactor.clearDownloadingId()
            loadConfig()
        }
    }

    fun startUpdateDownload() {
        val downloadRequest = DownloadManager.Request(Uri.parse(DOWNLOAD_URL))
        with(downloadRequest) {
            setTitle(UPDATE_IDENTIFIER)
            setDescription("Loading apk")
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setVisibleInDownloadsUi(true)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, UPDATE_IDENTIFIER)
            setMimeType(REQUEST_MIME_TYPE)
        }

        // The enqueue id is saved through the interactor so that checkDownloadStatus can query
        // this download later.
        interactor.saveDownloadingId(downloadManager.enqueue(downloadRequest))
        toggleProgressDialog(true)
    }

    fun navigateToSettings() = router.navigateTo("settings")

    /**
     * Opens the error screen for a result, using ErrorActivity's result code.
     */
    private fun showError() = router.navigateWithResult("error", ErrorActivity.ERROR_ACTIVITY_RESULT_CODE)

    fun showUpdateDialog() {
        router.showDialog(UPDATE_DIALOG, resources.getString(R.string.new_version_header), resources.getString(R.string.new_version_description), resources.getString(R.string.update))
    }

    fun showRationalePermissionDialog() {
        router.showDialog(RATIONALE_PERMISSION_DIALOG, resources.getString(R.string.request_storage_title), resources.getString(R.string.request_storage_text), resources.getString(android.R.string.ok))
    }

    fun showDeniedPermissionDialog() {
        router.showDialog(DENIED_PERMISSION_DIALOG, resources.getString(R.string.request_storage_title), resources.getString(R.string.request_storage_text), resources.getString(R.string.settings))
    }

    private fun showInstallDialog() {
        router.showDialog(INSTALL_DIALOG, resources.getString(R.string.update_done_title), resources.getString(R.string.update_done_text), resources.getString(R.string.update_install))
    }

    private fun toggleProgressDialog(visible: Boolean) {
        // Every progress toggle uses the same update_loading text, whether it shows or hides the
        // dialog.
        router.toggleProgressDialog(visible, resources.getString(R.string.update_loading))
    }

    fun runInstall() {
        // An empty path means this presenter has recorded no successful download. The id is
        // cleared and the config flow restarts instead of opening the installer.
        if (downloadPath.isNotEmpty()) {
            router.navigateTo("installation", resources.getUri(downloadPath))

        } else {
            interactor.clearDownloadingId()
            loadConfig()
        }
    }
}
