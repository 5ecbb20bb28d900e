/*
 * Shows the user's personal cabinet screen. If the offer has not been accepted, it sends the user
 * to OfferActivity instead. Otherwise it starts two network flows side by side. One merges account
 * info and wallet data into a CabinetModel and fills the header, status and pager. The other sums
 * promocode amounts into a single label. An over-limit overlay appears from the combined result
 * while a stored preference says it has not been shown, and tapping it records that preference and
 * restores the status bar colour.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import me.relex.circleindicator.CircleIndicator
import retrofit2.Call
import retrofit2.Response
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusHistoryActivity
import ru.evtetra.mobile.ca.presentation.ui.activity.OfferActivity
import ru.evtetra.mobile.redesign.PromocodesListActivity
import ru.evtetra.mobile.redesign.adapters.CabinetPagerAdapter
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocode
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocodes
import ru.evtetra.mobile.redesign.kotlin.models.user.CabinetModel
import ru.evtetra.mobile.redesign.kotlin.models.user.IdentificationLevel
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo
import ru.evtetra.mobile.redesign.kotlin.models.user.Wallet
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.views.RobotoTextView

@Layout(id = R.layout.activity_cabinet, hasTheme = true)
class CabinetActivity : ThemeSwitcheableActivity() {

    /**
     * Holds the combined account/wallet subscription so onDestroy can dispose it. It stays null
     * when onCreate returns early for an unaccepted offer, and the ?. call in onDestroy then skips
     * it.
     */
    private var userInfoDisposable: Disposable? = null

    /**
     * Reveals the overlay views and darkens the status bar. The background tap listener is the
     * only way shown to dismiss it again.
     */
    private fun showOverLimitDialog() {
        findViewById<RelativeLayout>(R.id.background).visibility = View.VISIBLE
        findViewById<RobotoTextView>(R.id.limitInfo).visibility = View.VISIBLE
        findViewById<View>(R.id.verticalDivider).visibility = View.VISIBLE
        darkenStatusBar()
        findViewById<RelativeLayout>(R.id.background).setOnClickListener {
            hideOverLimitDialog()
        }
    }

    private fun hideOverLimitDialog() {
        // Called on every dismissal. onNext opens the overlay only while
        // PreferencesHelper.isOverlimitShowed() is false.
        PreferencesHelper.putOverlimitSetting()
        findViewById<RelativeLayout>(R.id.background).visibility = View.GONE
        findViewById<RobotoTextView>(R.id.limitInfo).visibility = View.GONE
        findViewById<View>(R.id.verticalDivider).visibility = View.GONE
        lightenStatusBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The !! throws if ofertaAccepted is null. The early return skips all view setup and both
        // network requests, so no subscription is created.
        if (!PreferencesHelper.getUserInfo().ofertaAccepted!!) {
            finish()
            startActivity(Intent(this, OfferActivity::class.java))
            return
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // The info icon opens a limits dialog. Confirming it opens the wallet identification URL
        // through ACTION_VIEW, so whichever app handles the link shows it.
        findViewById<ImageView>(R.id.info).setOnClickListener {
            val d = EvtetraDialog(this)
            d.setOnConfirmClickListener(object : EvtetraDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(getString(R.string.url_wallet_identification))
                    startActivity(i)
                }
            })
            d.show()
            d.showDialogLimits()
        }

        // Starts the asynchronous load, whose results later fill the header views on the main
        // thread. The click handlers below are wired independently of it.
        getUserInfo()

        findViewById<RelativeLayout>(R.id.promoContainer).setOnClickListener {
            PromocodesListActivity.display(this)
        }

        findViewById<RelativeLayout>(R.id.bonusHistoryRow).setOnClickListener {
            val intent = Intent(this@CabinetActivity, BonusHistoryActivity::class.java)
            startActivity(intent)
        }

        val service = Api.getService()
        // Promocodes load separately from the combined account/wallet stream, so each label can
        // fill or fail on its own.
        service.promocodes.enqueue(object : EvtetraRetryCallback<Promocodes>(this@CabinetActivity) {
            override fun onSuccessfulResponse(call: Call<Promocodes>, response: Response<Promocodes>) {
                val promos = mutableListOf<Promocode>()
                // The !! throws if a successful response has no body.
                promos.addAll(response.body()!!.promocodes)
                var sum = 0L
                // Destructuring takes the fourth component of each Promocode as its amount. For
                // amounts 100 and 250 the sum is 350 and the label shows the placeholder filled
                // with "350". An empty list shows "0".
                for ((_, _, _, amount) in promos) {
                    sum += amount
                }
                findViewById<RobotoTextView>(R.id.promoSum).text = getString(R.string.bet_rub_placeholder, sum.toString())
            }

            // On a status error the label shows the no-data text instead of a sum.
            override fun onStatusError(errorCode: Int?) {
                findViewById<RobotoTextView>(R.id.promoSum).setText(R.string.no_data)
            }
        })
    }

    /**
     * Status bar colouring needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added and
     * FLAG_TRANSLUCENT_STATUS cleared for statusBarColor to take effect.
     */
    private fun darkenStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.brown_status_bar)
        }
    }

    /**
     * Mirrors darkenStatusBar with the yellow colour and is used when the overlay closes.
     */
    private fun lightenStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val window = window
            window.statusBarColor = ContextCompat.getColor(this, R.color.yellow_status_bar)
        }
    }

    /**
     * Merges the two responses into one model. The identification level is looked up from the
     * wallet's identLevel, and the over-limit amount comes from the wallet's subAmount.
     */
    private fun generateCabinetModel(userInfo: UserInfo, wallet: Wallet): CabinetModel {
        val cabinetModel = CabinetModel()
        cabinetModel.firstName = userInfo.firstName
        cabinetModel.lastName = userInfo.lastName
        cabinetModel.walletNumber = wallet.id
        cabinetModel.status = IdentificationLevel.getLevelById(wallet.identLevel)
        cabinetModel.ofertaConfirmed = userInfo.ofertaAccepted
        cabinetModel.email = userInfo.email
        cabinetModel.overlimitWallet = wallet.subAmount
        return cabinetModel
    }

    /**
     * combineLatest emits only after both account info and wallet have each emitted, combining
     * their latest values. Work runs on the io scheduler and results are delivered on the main
     * thread so views can be touched. The progress bar shown here is hidden in onComplete or
     * onError.
     */
    private fun getUserInfo() {
        Api.enableProgressBar(findViewById<RelativeLayout>(R.id.root))
        val o = Observables.combineLatest(
                Api.getService().accountInfo,
                Api.getService().walletObservable) { userInfo, wallet -> generateCabinetModel(userInfo, wallet) }
        userInfoDisposable = o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CabinetModel>() {
                    // Reached after both sources complete without error.
                    override fun onComplete() {
                        Api.disableProgressBar(findViewById<RelativeLayout>(R.id.root))
                    }

                    override fun onNext(cabinetModel: CabinetModel) {
                        // A null, literal "null" or empty first name puts the email in the name
                        // slot and hides the separate email view.
                        if (cabinetModel.firstName == null || cabinetModel.firstName == "null" || cabinetModel.firstName!!.isEmpty()) {
                            findViewById<RobotoTextView>(R.id.nameView).text = cabinetModel.email
                            findViewById<RobotoTextView>(R.id.emailView).visibility = View.GONE
                        } else {
                            // A literal "null" or null last name becomes an empty string. For
                            // example, first name "Anna" with last name "null" shows "Anna " with
                            // a trailing space.
                            findViewById<RobotoTextView>(R.id.nameView).text = cabinetModel.firstName + " " + (if (cabinetModel.lastName == null || cabinetModel.lastName == "null") "" else cabinetModel.lastName)
                            findViewById<RobotoTextView>(R.id.emailView).text = cabinetModel.email
                            findViewById<RobotoTextView>(R.id.emailView).visibility = View.VISIBLE
                        }
                        // Both this line and the next throw a NullPointerException if the wallet
                        // id, status or status description is null.
                        findViewById<RobotoTextView>(R.id.walletNumberView).text = cabinetModel.walletNumber!!.toString()
                        findViewById<RobotoTextView>(R.id.statusView).setText(cabinetModel.status!!.description!!)
                        findViewById<RobotoTextView>(R.id.statusView).setTextColor(
                                if (cabinetModel.status == IdentificationLevel.NOT_IDENTIFIED)
                                    ContextCompat.getColor(this@CabinetActivity, R.color.red_oferta)
                                else
                                    ContextCompat.getColor(this@CabinetActivity, R.color.choose_items)
                        )
                        // A new adapter is built on each emission, passing ofertaConfirmed
                        // through, and the indicator is re-bound to the pager.
                        findViewById<ViewPager>(R.id.pager).adapter = CabinetPagerAdapter(supportFragmentManager, cabinetModel.ofertaConfirmed)
                        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.pager))
                        // Over-limit holds only when subAmount is non-null and positive. A value
                        // of 0 or null hides the container and divider below.
                        val overlimit = cabinetModel.overlimitWallet != null && cabinetModel.overlimitWallet!! > 0

                        // NOT_IDENTIFIED gets the red hint icon, matching the red status text set
                        // above.
                        findViewById<ImageView>(R.id.info).setImageResource(if (cabinetModel.status == IdentificationLevel.NOT_IDENTIFIED) R.drawable.ui_hint_red else R.drawable.ui_hint)
                        findViewById<RelativeLayout>(R.id.overLimitContainer).visibility = if (overlimit) View.VISIBLE else View.GONE
                        findViewById<View>(R.id.divider).visibility = if (overlimit) View.VISIBLE else View.GONE
                        if (!PreferencesHelper.isOverlimitShowed() && overlimit) {
                            showOverLimitDialog()
                        }
                    }

                    // Logs the message, hides the progress bar and hands off to the network-error
                    // redirect.
                    override fun onError(e: Throwable) {
                        Helpers.e(e.message)
                        Api.disableProgressBar(findViewById<RelativeLayout>(R.id.root))
                        Helpers.redirectOnNetworkError(this@CabinetActivity)
                    }
                })
    }

    /**
     * Disposing stops later onNext calls from touching views of a destroyed activity.
     */
    override fun onDestroy() {
        userInfoDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_cabinet, menu)
        return true
    }

    /**
     * Logout opens the exit dialog. Only its exit action sets the banner flag and removes the
     * stored user token. Settings opens SettingsActivity. The superclass result is returned for
     * every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLogout -> {
                val dialog = EvtetraDialog(this)
                dialog.setListener(object : EvtetraDialog.OnConfirmButtonClickListener {
                    override fun onExitClicked() {
                        PreferencesHelper.setHasBanner(true)
                        PreferencesHelper.removeUserToken(this@CabinetActivity)
                    }

                    override fun onSettingsClicked() {
                    }

                    override fun onAllowNotificationsClicked(isAllowed: Boolean?) {
                    }
                })
                dialog.show()
                dialog.showDialog(EvtetraDialog.DialogType.EXIT)
            }
            R.id.menuSettings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Starts the cabinet screen from any Context.
         */
        fun display(context: Context) {
            context.startActivity(Intent(context, CabinetActivity::class.java))
        }
    }
}
