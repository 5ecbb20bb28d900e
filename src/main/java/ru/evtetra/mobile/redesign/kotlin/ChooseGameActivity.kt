/*
 * Lets the user spend a promo code on a lottery. It loads the lottery list through
 * RecentLotteries, shows it in a RecyclerView, and when a game is tapped it records the game name
 * and opens PromocodeDialog. In AUTO mode a confirmation dialog is shown, then a purchase paid
 * with the promo code is created. The invoice status URL returned by that request is then polled
 * through a second callback, which finally opens PaymentFinalActivity. The fields game, price and
 * lotteries are filled in along this path and read later by the dialogs and callbacks, so they
 * must be set before those steps run.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.GameActivity
import ru.evtetra.mobile.redesign.dialogs.PromocodeDialog
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.OrderType
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentType
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocode
import ru.evtetra.mobile.redesign.kotlin.models.payments.PurchaseModel
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.AppsFlyerHelper
import ru.evtetra.mobile.redesign.utils.BetHelper
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.utils.RecentLotteries
import ru.evtetra.mobile.redesign.utils.SimpleDividerItemDecoration
import ru.evtetra.mobile.redesign.views.RobotoTextView
import ru.evtetra.mobile.redesign.adapters.ChooseGameRecyclerAdapter

class ChooseGameActivity : BaseActivity() {

    /**
     * Stays null until the lottery listener fires. Clicks can only come from the adapter built
     * from this list, so the later !! dereferences run only after it has been set.
     */
    var lotteries: ArrayList<CMSLottery>? = null

    /**
     * The bet cost of the chosen lottery. It is compared with the promo code amount, and then
     * passed to PaymentFinalActivity and to AppsFlyer.
     */
    private var price: Long = 0
    /**
     * Holds the game's own name (GameType.getName), which is matched against CMSLottery.id.
     */
    var game: String? = null

    /**
     * Last step of the purchase flow. Success opens the final screen with the error flag false and
     * the returned tickets, while a status error opens it with the flag true and no tickets. Both
     * paths finish this activity.
     */
    private var invoiceCheckingCallback = object : EvtetraRetryCallback<TicketInfos>(this) {
        override fun onSuccessfulResponse(call: Call<TicketInfos>, response: Response<TicketInfos>) {
            Toast.makeText(this@ChooseGameActivity, R.string.tickets_bought, Toast.LENGTH_SHORT).show()

            PaymentFinalActivity.display(this@ChooseGameActivity, game, price, false, response.body())

            finish()
        }

        override fun onStatusError(errorCode: Int?) {
            PaymentFinalActivity.display(this@ChooseGameActivity, game, price, true, null)
            finish()
        }
    }

    private var invoiceCreateAndRegisterCallback = object : EvtetraRetryCallback<InvoiceModel>(this) {
        override fun onSuccessfulResponse(call: Call<InvoiceModel>, response: Response<InvoiceModel>) {
            // The status URL is relative; startInvoiceChecking prefixes it with the server base.
            val statusUrl = response.body()!!.statusUrl

            startInvoiceChecking(statusUrl)
        }

        override fun onStatusError(errorCode: Int?) {
            // Hides the holder view that showEvtetraDialog made visible before sending the
            // request.
            val holder = findViewById(R.id.holder) as RelativeLayout
            holder.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so that the inflated layout uses it.
        if (PreferencesHelper.isDarkTheme()) {
            setTheme(R.style.Theme_Evtetra_Game_Vip)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_choose_game)

        // display() always adds this extra, so the non-null cast relies on the activity being
        // started only through display().
        val promoCode = intent.getSerializableExtra("promocode") as Promocode
        val tvSubHeader = findViewById(R.id.subHeader) as RobotoTextView
        tvSubHeader.text = getString(R.string.promocode_name_title, promoCode.amount)
        val ivBack = findViewById(R.id.back) as ImageView
        ivBack.setOnClickListener { onBackPressed() }

        val llm = LinearLayoutManager(this)
        (findViewById(R.id.recyclerView) as RecyclerView).layoutManager = llm
        (findViewById(R.id.recyclerView) as RecyclerView).addItemDecoration(SimpleDividerItemDecoration(this))

        RecentLotteries.getInstance(this).setOnLotteriesReceivedListener(object : RecentLotteries.OnLotteriesReceivedListener {
            override fun onLotteriesReceived(lotteriesInfo: CMSLotteriesInfo) {
                lotteries = lotteriesInfo.getLotteriesForMainScreen()

                val recyclerAdapter = ChooseGameRecyclerAdapter(this@ChooseGameActivity, lotteries, promoCode.amount)
                recyclerAdapter.setOnGameClickedListener(object : ChooseGameRecyclerAdapter.OnGameClickedListener {
                    override fun onGameClicked(gameType: GameType) {
                        this@ChooseGameActivity.game = gameType.getName()

                        showPromoCodeDialog(promoCode, gameType)
                    }
                })
                (findViewById(R.id.recyclerView) as RecyclerView).adapter = recyclerAdapter
            }
        }).getRecentLotteries()
    }

    fun showPromoCodeDialog(promoCode: Promocode, gameType: GameType) {
        PromocodeDialog(this).setOnChoiceModeSelectedListener(object : PromocodeDialog.OnChoiceModeSelectedListener {
            override fun onChoiceModeSelected(mode: PromocodeDialog.Mode) {
                if (mode == PromocodeDialog.Mode.AUTO) {
                    var selectedLottery: CMSLottery? = null
                    // Scans the whole list, so if more than one lottery matches the game, the last
                    // match decides both price and selectedLottery.
                    for (lottery in lotteries!!) {
                        if (lottery.id == game) {
                            price = lottery.betCost
                            selectedLottery = lottery
                        }
                    }
                    showEvtetraDialog(promoCode, gameType, selectedLottery!!)
                } else {
                    for (lottery in lotteries!!) {
                        if (lottery.id == game) {
                            price = lottery.betCost
                            // For example, an amount of 100 against a bet cost of 150 only shows a
                            // toast, while 150 against 150 opens GameActivity with the lottery and
                            // the promo code.
                            if (promoCode.amount < price) {
                                Toast.makeText(this@ChooseGameActivity, R.string.promocode_insufficient_funds, Toast.LENGTH_LONG).show()
                            } else {
                                GameActivity.displayFromPromocode(this@ChooseGameActivity, lottery, promoCode)
                            }
                        }
                    }
                }
            }
        }).show(game)
    }

    private fun showEvtetraDialog(promoCode: Promocode, gameType: GameType, selectedLottery: CMSLottery) {
        EvtetraDialog(this).setOnConfirmClickListener(object : EvtetraDialog.OnConfirmClickListener {
            override fun onConfirmClicked() {
                // The amount is checked again here because price was set just before this dialog
                // was shown.
                if (promoCode.amount < price) {
                    Toast.makeText(this@ChooseGameActivity, R.string.promocode_insufficient_funds, Toast.LENGTH_LONG).show()
                } else {
                    val holder = findViewById(R.id.holder) as RelativeLayout
                    holder.visibility = View.VISIBLE

                    // The bet uses the lottery's own betCost, which is the same value already
                    // stored in price.
                    val bet = BetHelper.createMultibetForPromocodes(gameType, selectedLottery.betCost)

                    Api.getService().createAndRegisterPurchase(createPurchaseModel(promoCode.code, bet).getParams(false))
                            .enqueue(invoiceCreateAndRegisterCallback)
                }
            }
        }).showPromocodeAlert(false, price)
    }

    /**
     * Fills in everything the purchase request needs: the bet, the promo code, the BETS order
     * type, the PROMOCODE payment type, and the device id as the player id.
     */
    private fun createPurchaseModel(code: String, bet: Bet): PurchaseModel {
        val purchaseModel = PurchaseModel()
        purchaseModel.bet = bet
        purchaseModel.promocodes = code
        purchaseModel.orderType = OrderType.BETS
        purchaseModel.paymentType = PaymentType.PROMOCODE
        purchaseModel.playerId = PreferencesHelper.getDeviceId()

        return purchaseModel
    }

    private fun startInvoiceChecking(url: String) {
        // Both AppsFlyer calls are made before the invoice status is known, using the price of the
        // chosen lottery.
        AppsFlyerHelper.checkNotPayedYet(this, PreferencesHelper.getUserInfo().mobile, price)
        AppsFlyerHelper.trackPayment(this, price)

        Api.getService().checkInvoice(Api.getServerCleanStatic() + url).enqueue(invoiceCheckingCallback)
    }

    companion object {

        fun display(activity: Activity, promocode: Promocode) {
            val i = Intent(activity, ChooseGameActivity::class.java)
            i.putExtra("promocode", promocode)
            activity.startActivity(i)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // The calling activity is finished, so going back from this screen does not return to
            // it.
            activity.finish()
        }
    }
}
