/*
 * Shows one ticket's results in a tabbed pager. The data either comes from the server by ticket
 * number or from a CartBet passed in the intent. On the network path, control runs from onCreate
 * through ticketInfoCallBack, an optional getTicketDraws request and getVerificationModel. The
 * pager adapter is set only once the CMS verification data arrives. The companion display methods
 * put the extras that onCreate reads, so their keys must stay in step. reloadTicket asks for a
 * withdrawal and, on success, restarts this screen with the intent it was started with.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast

import io.reactivex.observers.DisposableSingleObserver

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_ticket_info.*

import retrofit2.Call
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.redesign.adapters.UserTicketsResultPagerAdapter
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel
import ru.evtetra.mobile.redesign.kotlin.models.tickets.Draws
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers

@Layout(id = R.layout.activity_ticket_info, hasTheme = true)
class MyTicketResultActivity : ThemeSwitcheableActivity() {

    @Inject
    lateinit var cmsRepo: CmsRepo


    /**
     * Kept from onCreate so the withdrawal callback can relaunch this screen with the same extras
     * after finishing.
     */
    private var starterIntent: Intent? = null
    var game: String? = null
    var ticketNumber: String? = null

    /**
     * Held so onDestroy can dispose the verification subscription; each call to
     * getVerificationModel assigns a new observer here.
     */
    var disposable: DisposableSingleObserver<VerificationModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setSupportActionBar(toolbar)

        starterIntent = intent

        // finish runs first; then, for a screen opened through the push overload of display, the
        // ticket list is opened at the page passed in the intent.
        back.setOnClickListener {
            finish()
            if (intent.getBooleanExtra("isFromPush", false)) {
                val page = intent.getStringExtra("page")
                MyTicketsActivity.display(this, page)
            }
        }

        // Defaults to true, so an intent without this extra takes the network path; of the display
        // overloads, only display(context, cartBet) sets it false.
        if (intent.getBooleanExtra("needToLoad", true)) {
            // The redirect is not followed by a return, so the ticket request below is still
            // enqueued.
            if (!Helpers.isNetworkAvailable(this))
                Helpers.redirectOnNetworkError(this)
            ticketNumber = intent.getStringExtra("number")
            Api.enableProgressBar(root)
            Api.getService().getTicketInfo(ticketNumber).enqueue(ticketInfoCallBack)
        } else {
            // The cast expects the extra put by display(context, cartBet); a missing extra makes
            // it throw.
            val cartBet = intent.getSerializableExtra("cartBet") as CartBet
            gameName.text = GameType.getGameType(cartBet.game).getRusName(this)
            gifted.visibility = View.GONE
            // Local bets need no draws or verification data, so the pager is built at once, with
            // the tab strip hidden.
            setupTabLayout(mutableListOf(cartBet))
        }
    }

    override fun onResume() {
        // Runs on every return to the screen, not only on first creation.
        super.onResume()
        if (!Helpers.isNetworkAvailable(this))
            Helpers.redirectOnNetworkError(this)
    }

    /**
     * Only the first ticket of the response is shown; a null body, null list or empty list leaves
     * the screen as it is, with the progress bar still enabled.
     */
    private val ticketInfoCallBack = object : EvtetraCallback<TicketInfos>(this) {

        override fun onSuccessfulResponse(call: Call<TicketInfos>, response: Response<TicketInfos>) {

            response.body()?.mTickets?.let {
                if (it.isNotEmpty()) {
                    val info = it[0]
                    game = info.game
                    gameName.text = GameType.getGameType(game).getRusName(this@MyTicketResultActivity)
                    // With a gift mobile of 79001234567 the format argument becomes +79001234567;
                    // with no gift mobile, an empty string is passed.
                    gifted.text = getString(R.string.gifted_to, info.gift?.mobile?.let { mobile -> "+$mobile" }
                            ?: "")
                    // The label is shown when the ticket was gifted to someone or received from
                    // someone, though its text carries only the recipient number.
                    gifted.visibility = if ((info.gift?.mobile != null) || info.giftFrom != null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // A positive gameCount means the draws are fetched in a separate request.
                    // Otherwise the ticket's own drawInfo becomes a one-item list and the tab
                    // strip is hidden. gameCount, and drawInfo on the else branch, must be
                    // non-null or the !! throws.
                    if (info.gameCount!! > 0) {
                        Api.getService().getTicketDraws(ticketNumber).enqueue(object : EvtetraCallback<Draws>(this@MyTicketResultActivity) {
                            override fun onSuccessfulResponse(call: Call<Draws>, response: Response<Draws>) {
                                response.body()!!.draws?.let {
                                    getVerificationModel(info, it)
                                }
                            }
                        })
                    } else {
                        val draws = ArrayList<DrawItem>()
                        draws.add(info.drawInfo!!)
                        getVerificationModel(info, draws)
                        tabLayout.visibility = View.GONE
                        // Hidden here right away, although getVerificationModel hides it again
                        // once the CMS data arrives.
                        Api.disableProgressBar(root)
                    }
                }
            }
        }
    }

    /**
     * Shows progress and asks the server to withdraw the prize for the current ticketNumber;
     * withdrawCallback handles the outcome.
     */
    fun reloadTicket() {
        Api.enableProgressBar(root)
        Api.getService().requestTicketWithdraw(ticketNumber).enqueue(withdrawCallback)
    }

    /**
     * On success, RESULT_OK goes to the caller and this screen restarts from starterIntent, so the
     * ticket loads again. A status error only shows a message and hides the progress bar.
     */
    private val withdrawCallback = object : EvtetraRetryCallback<StatusModel>(this) {
        override fun onSuccessfulResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
            Toast.makeText(this@MyTicketResultActivity, getString(R.string.prize_withdrawn), Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
            startActivity(starterIntent)
        }

        override fun onStatusError(errorCode: Int?) {
            Toast.makeText(this@MyTicketResultActivity, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show()
            Api.disableProgressBar(root)
        }
    }


    private fun setupTabLayout(ticketInfo: TicketInfo, draws: List<DrawItem>, mode: VerificationModel?) {
        mViewPager.setPagingEnabled(false)
        // Clearing the adapter before assigning a new one drops the pages built for the previous
        // adapter.
        mViewPager.adapter = null
        mViewPager.destroyDrawingCache()
        mViewPager.adapter = UserTicketsResultPagerAdapter(supportFragmentManager,
                ticketInfo, draws, mode)
        tabLayout.setupWithViewPager(mViewPager)
    }


    /**
     * Same pager reset as the other overload, but the pages come from cart bets, and the tab strip
     * is hidden and recoloured.
     */
    private fun setupTabLayout(cartBets: MutableList<CartBet>) {
        mViewPager.setPagingEnabled(false)
        mViewPager.adapter = null
        mViewPager.destroyDrawingCache()
        mViewPager.adapter = UserTicketsResultPagerAdapter(supportFragmentManager, cartBets)
        tabLayout.visibility = View.GONE
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.evtetra_yellow))
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.black_30), ContextCompat.getColor(this, R.color.black_70))
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.black_70))
        tabLayout.setupWithViewPager(mViewPager)
    }


    /**
     * Builds the pager only after the CMS verification info arrives, passing along the ticket and
     * draws captured here; any error sends the user to the network error screen.
     */
    fun getVerificationModel(ticketInfo: TicketInfo, draws: List<DrawItem>) {
        disposable = object : DisposableSingleObserver<VerificationModel>() {
            override fun onSuccess(verificationModel: VerificationModel) {
                setupTabLayout(ticketInfo, draws, verificationModel)
                Api.disableProgressBar(root)
            }

            override fun onError(e: Throwable) {
                Helpers.redirectOnNetworkError(this@MyTicketResultActivity)
            }
        }
        cmsRepo.getVerificationInfo().subscribe(disposable!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps a pending verification result from reaching the views after the activity
        // is destroyed.
        disposable?.dispose()
    }


    companion object {

        /**
         * Started for a result, so the caller gets RESULT_OK under TICKET_REQUEST_CODE after a
         * withdrawal.
         */
        fun display(context: Activity, ticketNumber: String) {
            val intent = Intent(context, MyTicketResultActivity::class.java)
            intent.putExtra("needToLoad", true)
            intent.putExtra("number", ticketNumber)
            context.startActivityForResult(intent, MyTicketsActivity.TICKET_REQUEST_CODE)
        }

        /**
         * The isFromPush and page extras make the back button open the ticket list on the given
         * page.
         */
        fun display(context: Context, ticketNumber: String, screen: String) {
            val intent = Intent(context, MyTicketResultActivity::class.java)
            intent.putExtra("needToLoad", true)
            intent.putExtra("isFromPush", true)
            intent.putExtra("number", ticketNumber)
            intent.putExtra("page", screen)
            context.startActivity(intent)
        }

        fun display(context: Context, cartBet: CartBet) {
            val intent = Intent(context, MyTicketResultActivity::class.java)
            // onCreate does not read this extra; it takes the game from the cart bet instead.
            intent.putExtra("game", cartBet.game)
            intent.putExtra("needToLoad", false)
            intent.putExtra("cartBet", cartBet)
            context.startActivity(intent)
        }
    }

    override fun inject() {
        super.inject()
        // Fills cmsRepo, which getVerificationModel uses.
        activityComponent.inject(this)
    }


}
