/*
 * Collects a four-digit SMS confirmation code for a gift payment and hands it back to the screen
 * that opened this one. PayActivity starts it with a payment type, a phone and a first-attempt
 * flag. On create it requests a gift SMS, mirrors each change of the code field into four digit
 * views, and enables Continue once all four are filled. Sends and resends share one callback,
 * which locks the resend link for a minute or, when the server returns errors, locks it and warns
 * about the SMS limit. Continue returns the code together with the original payment type.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.widget.Toast

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_gift_confirm.*

import retrofit2.Call
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.PayActivity
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentType
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class GiftConfirmActivity : BaseActivity() {


    companion object {
        /**
         * Starts for result with request code 4, so the caller's result handling must match that
         * code; a null isFirst reads back as false in onCreate.
         */
        fun displayFromPayScreen(context: PayActivity, phone: String, paymentType: PaymentType, isFirst: Boolean?) {
            val i = Intent(context, GiftConfirmActivity::class.java)
            i.putExtra("type", paymentType)
            i.putExtra("phone", phone)
            i.putExtra("isFirst", isFirst)
            context.startActivityForResult(i, 4)
        }
    }

    /**
     * Shared by the first send in onCreate and every resend, so each successful send restarts the
     * one-minute lock.
     */
    private var smsCallback: EvtetraCallback<BaseModel> = object : EvtetraCallback<BaseModel>(this) {
        override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
            // Throws if the body or its errors list is null.
            val errors: List<String> = response.body()!!.errors!!
            if (errors.isEmpty()) {
                retry.isEnabled = false
                retry.setTextColor(ContextCompat.getColor(this@GiftConfirmActivity, R.color.black_30))
                // Resending becomes available again after a minute
                retry.postDelayed({
                    retry.isEnabled = true
                    retry.setTextColor(ContextCompat.getColor(this@GiftConfirmActivity, R.color.text))
                }, 60000)
            } else {
                // No delayed re-enable is posted here, so resending stays disabled for the rest of
                // this screen's life.
                retry.isEnabled = false
                retry.setTextColor(ContextCompat.getColor(this@GiftConfirmActivity, R.color.black_30))
                Toast.makeText(this@GiftConfirmActivity, R.string.sms_limit_overdraft, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_gift_confirm)
        setSupportActionBar(toolbar)

        // A missing flag also counts as false, so the incorrect-code toast is shown unless the
        // caller sets the flag to true.
        val isFirst = intent.getBooleanExtra("isFirst", false)
        if (!isFirst) {
            Toast.makeText(this, R.string.incorrect_sms_code, Toast.LENGTH_SHORT).show()
        }

        back.setOnClickListener { onBackPressed() }

        // Each change clears all four digits and refills them by position, so deletions are
        // reflected. Characters past the fourth are ignored. Typing "12" fills only the first two,
        // which keeps Continue disabled.
        RxTextView.textChanges(codeText).map { c -> c.isNotEmpty() }.subscribe { hasText ->
            digit1.clearDigit()
            digit2.clearDigit()
            digit3.clearDigit()
            digit4.clearDigit()

            val text = codeText.text
            if (text.isNotEmpty()) {
                for (i in 0 until text.length) {
                    when (i) {
                        0 -> digit1.setDigit(text[0])
                        1 -> digit2.setDigit(text[1])
                        2 -> digit3.setDigit(text[2])
                        3 -> digit4.setDigit(text[3])
                    }
                }
            }
            // Each isFilled is force-unwrapped and throws if it is null.
            btContinue.isEnabled = digit1.isFilled!! && digit2.isFilled!! && digit3.isFilled!! && digit4.isFilled!!
        }

        phone.text = getString(R.string.enter_received_code, PreferencesHelper.getUserInfo().mobile)

        val s = retry.text.toString()
        val content = SpannableString(s)
        content.setSpan(UnderlineSpan(), 0, retry.text.toString().length, 0)
        retry.text = content

        // Runs on every creation of the activity, so a recreated screen sends another SMS.
        Api.getService().sendGiftSms().enqueue(smsCallback)

        retry.setOnClickListener {
            Api.getService().sendGiftSms().enqueue(smsCallback)
        }

        btContinue.setOnClickListener {
            val digit1 = digit1.digit
            val digit2 = digit2.digit
            val digit3 = digit3.digit
            val digit4 = digit4.digit

            val code = "" + digit1 + digit2 + digit3 + digit4
            val intent = Intent()
            intent.putExtra("code", code)
            // Passes the caller's payment type back so it can tell which payment the code
            // confirms.
            intent.putExtra("type", getIntent().getSerializableExtra("type"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Finishes without setResult, so the caller receives RESULT_CANCELED and no code.
            finish()
            true
        } else super.onOptionsItemSelected(item)

    }
}
