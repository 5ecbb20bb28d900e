/*
 * Lets the user submit a promo code and reports the outcome to the calling activity as its result.
 * The continue button shows a progress overlay and enqueues the request. The shared callback then
 * either finishes with RESULT_OK or hides the overlay and shows an error dialog. The back arrow
 * finishes with RESULT_CANCELED.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.jakewharton.rxbinding2.widget.RxTextView
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.dialogs.CommonDialog
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.RobotoTextView
import retrofit2.Call
import retrofit2.Response

/**
 * Ввод промо-кода
 *
 */
class AddPromocodeActivity : ThemeSwitcheableActivity() {

    companion object {
        /**
         * Launches with request code 0, so the caller's onActivityResult sees this screen under
         * that code. A null or zero sumToPay keeps the payment description hidden.
         */
        fun display(context: Activity, sumToPay: Long?) {
            val i = Intent(context, AddPromocodeActivity::class.java)
            i.putExtra("sumToPay", sumToPay)
            context.startActivityForResult(i, 0)
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Ответ сервера
     */
    var callback: EvtetraRetryCallback<StatusModel> = object : EvtetraRetryCallback<StatusModel>(this) {
        override fun onSuccessfulResponse(call: Call<StatusModel>?, response: Response<StatusModel>?) {
            // setResult must come before finish. Otherwise the caller gets the result already in
            // place, which by default is RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
            finish()
            Toast.makeText(this@AddPromocodeActivity, getString(R.string.promo_successfully_added), Toast.LENGTH_LONG).show()
        }

        // On a status error the overlay is removed and the screen stays open, so the user can edit
        // the code and send it again.
        override fun onStatusError(errorCode: Int?) {
            Api.disableProgressBar(this@AddPromocodeActivity.findViewById<RelativeLayout>(R.id.root))
            val dialog = CommonDialog(this@AddPromocodeActivity)
            dialog.show()
            dialog.setContent(getString(R.string.invalid_promo_title), getString(R.string.invalid_promo_description), getString(R.string.close_caps))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_promocode)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<ImageView>(R.id.back)!!.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        if (intent.getLongExtra("sumToPay", 0) != 0L) {
            findViewById<RobotoTextView>(R.id.description)!!.visibility = RelativeLayout.VISIBLE
            findViewById<RobotoTextView>(R.id.description)!!.text = getString(R.string.pay_info_sub, Helpers.formatMoney(intent.getLongExtra("sumToPay", 0)))
        }

        // textChanges emits the current text on subscribe, so the button starts disabled while the
        // field is empty. distinctUntilChanged updates isEnabled only when the three-character
        // threshold is crossed: "ab" gives false, "abc" gives true, and "abcd" emits nothing.
        RxTextView.textChanges(findViewById<EditText>(R.id.promoField)!!)
                .map { it.length >= 3 }
                .distinctUntilChanged()
                .subscribe { t -> findViewById<Button>(R.id.btcontinue)!!.isEnabled = t }


        findViewById<Button>(R.id.btcontinue)!!.setOnClickListener {
            Api.enableProgressBar(findViewById<RelativeLayout>(R.id.root))
            Api.getService().addPromocode(
                    findViewById<EditText>(R.id.promoField)!!.text.toString())
                    .enqueue(callback)
        }

    }

    /**
     * The network check runs on every resume, including a return from another app, and hands off
     * to Helpers when no connection is available.
     */
    override fun onResume() {
        super.onResume()
        if (!Helpers.isNetworkAvailable(this))
            Helpers.redirectOnNetworkError(this)
    }

}
