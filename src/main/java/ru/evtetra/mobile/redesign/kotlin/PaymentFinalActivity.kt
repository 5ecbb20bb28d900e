/*
 * Shows the result screen after a payment and picks its icon, header and description from the
 * intent extras that the two companion display methods write. Those extras are the only state
 * shared between the launcher, onCreate and onBackPressed. The back, main screen and my tickets
 * buttons route the user on. A successful payment that carries tickets also sends a Google
 * Analytics ecommerce purchase hit and a Firebase event. Each ticket's product quantity comes from
 * getCombinationsCountByTicket, and the transaction id comes from getRandomTransactionId.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.ecommerce.Product
import com.google.android.gms.analytics.ecommerce.ProductAction
import com.google.firebase.analytics.FirebaseAnalytics
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.redesign.GameActivity
import ru.evtetra.mobile.redesign.MainActivity
import ru.evtetra.mobile.redesign.PromocodesListActivity
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.dialogs.HelpDialog
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.views.RobotoTextView
import java.util.UUID

class PaymentFinalActivity : ThemeSwitcheableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        // Absent means false, so launches that omit it behave as coming from a game; it decides
        // both the back label and the back route.
        val fromCart: Boolean = intent.getBooleanExtra("isFromCart", false)
        findViewById<RobotoTextView>(R.id.returnBack).setText(if (fromCart) R.string.back_to_cart else R.string.back_to_game)
        findViewById<RelativeLayout>(R.id.back).setOnClickListener {
            // The type is resolved even without a "game" extra, but it is only used when the extra
            // is present, which display guarantees is a non-empty string.
            val game: GameType = GameType.getGameType(intent.getStringExtra("game"))
            // Branch order matters: a bingo game not from the cart goes to GameActivity without
            // finishing this screen; the promo flag is checked before the cart flag; anything else
            // falls to onBackPressed.
            if (!fromCart && intent.hasExtra("game") && game.isBingo) {
                GameActivity.displayAfterPurchase(this@PaymentFinalActivity, game)
            } else if (intent.getBooleanExtra("isFromPromoScreen", false)) {
                finish()
                PromocodesListActivity.display(this@PaymentFinalActivity)
            } else if (fromCart) {
                finish()
                CartActivity.display(this@PaymentFinalActivity)
            } else
                onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.mainScreen).setOnClickListener {
            startActivity(Intent(this@PaymentFinalActivity, MainActivity::class.java))
            finish()
        }
        findViewById<RelativeLayout>(R.id.myTickets).setOnClickListener {
            startActivity(Intent(this@PaymentFinalActivity, MyTicketsActivity::class.java))
            finish()
        }
        // The error flag overrides every other outcome, and no analytics are sent for an errored
        // payment.
        if (intent.getBooleanExtra("error", false)) {
            findViewById<ImageView>(R.id.face).setImageResource(if (PreferencesHelper.isDarkTheme()) R.drawable.pay_status_fail_yellow else R.drawable.group_12)
            findViewById<RobotoTextView>(R.id.header).setText(R.string.pay_error_header)
            findViewById<RobotoTextView>(R.id.description).setText(R.string.pay_error_description)
        } else {
            // The transaction is reported once for each onCreate run that gets this far with
            // tickets present.
            if (intent.hasExtra("tickets")) {
                sendTransaction(intent.getSerializableExtra("tickets") as TicketInfos)
            }
            // The default -1 marks a missing extra; only a positive count shows the partial
            // failure, so 0 falls through to the prize or success branch.
            val failedCount: Int = intent.getIntExtra("failedBets", -1)
            if (failedCount > 0) {
                findViewById<ImageView>(R.id.face).setImageResource(if (PreferencesHelper.isDarkTheme()) R.drawable.pay_status_problem_yellow else R.drawable.group_2)

                // The count fills the header twice, once as a number and once through the plural,
                // e.g. 2 picks the plural form for two.
                findViewById<RobotoTextView>(R.id.header).setText(getString(R.string.pay_bet_failed_header, failedCount, resources.getQuantityString(R.plurals.bet_failed, failedCount)))
                findViewById<RobotoTextView>(R.id.description).setText(Html.fromHtml(getString(R.string.pay_bet_failed_description)))
                // Tapping the description opens the help dialog, since the failure text only
                // points the user to it.
                findViewById<RobotoTextView>(R.id.description).setOnClickListener {
                    val dialog: HelpDialog = HelpDialog(this@PaymentFinalActivity)
                    dialog.show()
                }
            } else if (intent.getBooleanExtra("isPrize", false)) {
                findViewById<ImageView>(R.id.face).setImageResource(if (PreferencesHelper.isDarkTheme()) R.drawable.ui_sign_done_gift_yellow else R.drawable.ui_pay_status_gift)

                findViewById<RobotoTextView>(R.id.header).setText(R.string.successful_sent_header)
                findViewById<RobotoTextView>(R.id.description).setText(getString(R.string.successful_sent_number, Helpers.formatPhone(intent.getStringExtra("phone"))))
            } else {
                findViewById<ImageView>(R.id.face).setImageResource(if (PreferencesHelper.isDarkTheme()) R.drawable.pay_status_success_yellow else R.drawable.group_8)

                // When "sum" is missing, -1 is what gets formatted into the header.
                findViewById<RobotoTextView>(R.id.header).setText(getString(R.string.pay_success_header, Helpers.formatMoney(intent.getLongExtra("sum", -1L))))
                findViewById<RobotoTextView>(R.id.description).setText(Html.fromHtml(getString(R.string.pay_success_description)))
                findViewById<RobotoTextView>(R.id.description).setOnClickListener {
                    startActivity(Intent(this@PaymentFinalActivity, MyTicketsActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * From the promo flow the caller was already finished by display, so back reopens the
     * promocode list instead of popping to whatever lies below.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isFromPromoScreen", false)) {
            finish()
            PromocodesListActivity.display(this)
        } else
            super.onBackPressed()
    }

    /**
     * Sums one quantity per combination, chosen by game type. Bingo counts 1 each, DUEL and G4x20
     * use both number sets with minComboSize, RAPIDO counts extraNumbers, and the rest use
     * combinationCount over numbers. Null data or null combinations yield 0. Example: a bingo
     * ticket with 3 combinations returns 3. The !! reads throw if a list the chosen branch needs
     * is null.
     */
    private fun getCombinationsCountByTicket(ticket: TicketInfo): Long {
        var sum: Long = 0L
        val type: GameType = GameType.getGameType(ticket.game)

        if (ticket.data != null && ticket.data!!.combinations != null) {
            for (combination: TicketCombination in ticket
                    .data!!.combinations!!) {
                if (type.isBingo) {
                    sum += 1
                } else if (type == GameType.DUEL || type == GameType.G4x20) {
                    sum += Helpers.combinationCountForDuel(combination.numbers!!.size, combination.secondNumbers!!.size, type.minComboSize).toLong()
                } else if (type == GameType.RAPIDO) {
                    sum += combination.extraNumbers!!.size.toLong()
                } else {
                    sum += Helpers.combinationCount(combination.numbers!!.size, type.minComboSize).toLong()
                }
            }
        }
        return sum
    }

    /**
     * Joins the absolute values of both 64-bit halves of a random UUID as decimal strings with no
     * separator, giving a numeric-only id that changes on every call.
     */
    private fun getRandomTransactionId(): String {
        val uid: UUID = UUID.randomUUID()
        return Math.abs(uid.getMostSignificantBits()).toString() + Math.abs(uid
                .getLeastSignificantBits())
    }

    @SuppressLint("InvalidAnalyticsName")
    private fun sendTransaction(t: TicketInfos?) {
        // Revenue is the payment total extra, not a sum of ticket prices, and is -1 if the extra
        // is absent.
        val sum: Long = intent.getLongExtra("sum", -1L)
        val id_trans: String = getRandomTransactionId()
        val builder = HitBuilders.ScreenViewBuilder()
        val action: ProductAction = ProductAction("purchase")
                .setTransactionId(id_trans)
                .setTransactionAffiliation("Evtetra Android")
                .setTransactionRevenue(sum.toDouble())
        builder.setProductAction(action)
        // Products are attached only when the ticket list exists; each needs a non-null
        // totalPrice, and its Long quantity is narrowed to Int.
        if (t != null && t.mTickets != null) {
            val addProducts = t.mTickets!!.map { item ->
                Product()
                        .setId(GameType.getGameType(item.game).notifId)
                        .setName(item.game)
                        .setPrice(item.totalPrice!!.toDouble())
                        .setQuantity(getCombinationsCountByTicket(item).toInt())
            }
            addProducts.forEach { product -> builder.addProduct(product) }
        }
        // The builder is built once for the log line and again for the actual send.
        Helpers.l("map is \n${builder.build()}")
        // Set screen name.
        EvtetraApp.appComponent.googleTracker.setScreenName("transaction")
        // Send a screen view.
        EvtetraApp.appComponent.googleTracker.send(builder.build())

        // The Firebase event is logged independently of the Google Analytics hit and carries no
        // amount.
        val params: Bundle = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "in_app_purchase")
        FirebaseAnalytics.getInstance(this@PaymentFinalActivity).logEvent("in_app_purchase", params)
    }

    companion object {

        /**
         * Writes every outcome extra onCreate reads. "game" and "tickets" are added only when
         * present, so hasExtra in onCreate reflects them. The caller is left running.
         */
        fun display(context: Activity, game: String?, sum: Long?, failedBets: Int?, isError: Boolean?, isPrize: Boolean?, phone: String?, t: TicketInfos?, isFromCart: Boolean?) {
            val i: Intent = Intent(context, PaymentFinalActivity::class.java)
            i.putExtra("sum", sum)
            i.putExtra("failedBets", failedBets)
            i.putExtra("error", isError)
            i.putExtra("isPrize", isPrize)
            i.putExtra("phone", phone)
            if (null != game && !game.isEmpty()) {
                i.putExtra("game", game)
            }
            if (t != null) {
                i.putExtra("tickets", t)
            }
            i.putExtra("isFromCart", isFromCart)
            context.startActivity(i)
        }

        /**
         * This promo-screen variant fixes failedBets at -1, isPrize and isFromCart at false and
         * sets isFromPromoScreen. It finishes the caller before starting, which is why back and
         * the back button reopen the promocode list.
         */
        fun display(context: Activity, game: String?, sum: Long?, isError: Boolean?, t: TicketInfos?) {
            val i: Intent = Intent(context, PaymentFinalActivity::class.java)
            i.putExtra("sum", sum)
            i.putExtra("failedBets", -1)
            i.putExtra("error", isError)
            i.putExtra("isPrize", false)
            i.putExtra("phone", null as String?)
            if (null != game && !game.isEmpty()) {
                i.putExtra("game", game)
            }
            if (t != null) {
                i.putExtra("tickets", t)
            }
            i.putExtra("isFromCart", false)
            i.putExtra("isFromPromoScreen", true)
            context.finish()
            context.startActivity(i)
        }
    }
}
