/*
 * Confirms the user's phone number with a four-digit SMS code. The number comes from stored user
 * info, or is fetched and stored first when none is saved, and only then is the screen wired up. A
 * hidden text field feeds four digit views. The continue button is enabled only when all four
 * digits are filled and the agreement box is checked. Confirming sends the code to the backend and
 * finishes with RESULT_OK on success. Retry resends the SMS and greys itself out for a minute.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.Toast

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_sms_confirm.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class ConfirmNumberActivity : BaseActivity() {

    // если номера нет в памяти приложения, запрашиваем у бека

    private var smsCallback: EvtetraCallback<BaseModel> = object : EvtetraCallback<BaseModel>(this) {
        // An empty error list means the SMS was sent. The retry label is disabled and greyed, then
        // re-enabled after 60000 ms (one minute).
        override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
            val o = response.body()!!
            val errors = o.errors!!
            if (errors.isEmpty()) {
                retry.isEnabled = false
                retry.setTextColor(ContextCompat.getColor(this@ConfirmNumberActivity, R.color.black_30))
                retry.postDelayed({
                    retry.isEnabled = true
                    retry.setTextColor(ContextCompat.getColor(this@ConfirmNumberActivity, R.color.text))
                }, 60000)
            } else {
                // Any error counts as the SMS limit being exceeded. No delayed re-enable is
                // posted, so retry stays disabled while this screen lives.
                retry.isEnabled = false
                retry.setTextColor(ContextCompat.getColor(this@ConfirmNumberActivity, R.color.black_30))
                Toast.makeText(this@ConfirmNumberActivity,
                        R.string.sms_limit_overdraft,
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    private var codeCallback: EvtetraCallback<BaseModel> = object : EvtetraCallback<BaseModel>(this) {
        // An empty error list means the backend accepted the code. Otherwise a toast is shown and
        // the screen stays open for another attempt.
        override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
            val o = response.body()!!
            val errors = o.errors!!
            if (errors.isEmpty()) {
                this@ConfirmNumberActivity.setResult(Activity.RESULT_OK)
                finish()
            } else {
                Toast.makeText(this@ConfirmNumberActivity, getString(R.string.incorrect_sms_code), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_sms_confirm)

        // setupScreen runs only from a successful response with a body. A network failure
        // redirects through Helpers instead.
        if (PreferencesHelper.getUserInfo() == null) {
            val service = Api.getService()
            service.userInfo.enqueue(object : Callback<UserInfo> {
                override fun onResponse(call: Call<UserInfo>, response: Response<UserInfo>) {
                    if (response.isSuccessful && response.body() != null) {
                        val userInfo = response.body()
                        PreferencesHelper.putUserInfo(userInfo)
                        // Reads the number back from preferences after storing it, so both
                        // branches take the number from the same source.
                        setupScreen(PreferencesHelper.getUserInfo().mobile)
                    }
                }

                override fun onFailure(call: Call<UserInfo>, t: Throwable) {
                    Helpers.redirectOnNetworkError(this@ConfirmNumberActivity)
                }
            })
        } else {
            setupScreen(PreferencesHelper.getUserInfo().mobile)
        }
    }

    fun setupScreen(mobile: String?) {
        // Every text change redraws all four digit views. Each view is cleared, then filled from
        // the typed characters; the when covers only indexes 0 to 3, so extra characters are
        // ignored. For example, "123" fills digits 1 to 3 and leaves digit 4 empty, so continue
        // stays disabled.
        RxTextView.textChanges(codeText)
                .map { s -> s.isNotEmpty() }
                .subscribe { isNotEmpty ->
                    digit1.clearDigit()
                    digit2.clearDigit()
                    digit3.clearDigit()
                    digit4.clearDigit()
                    if (codeText.text.isNotEmpty()) {
                        for (i in 0 until codeText.text.length) {
                            when (i) {
                                0 -> digit1.setDigit(codeText.text[0])
                                1 -> digit2.setDigit(codeText.text[1])
                                2 -> digit3.setDigit(codeText.text[2])
                                3 -> digit4.setDigit(codeText.text[3])
                            }
                        }
                    }

                    btContinue.isEnabled = digit1.isFilled!! && digit2.isFilled!! && digit3.isFilled!! && digit4.isFilled!! && agree.isChecked
                }

        // Applies the same enabling rule when the checkbox toggles, using the new checked state b
        // instead of reading agree.
        agree.setOnCheckedChangeListener { _, b -> btContinue.isEnabled = digit1.isFilled!! && digit2.isFilled!! && digit3.isFilled!! && digit4.isFilled!! && b }

        // Needs at least 11 characters. For example, "79001234567" becomes "+7 900 123-45-67". A
        // shorter string throws from substring, and null throws from the !!.
        val phoneNumber = String.format("+%s %s %s-%s-%s", mobile!!.substring(0, 1), mobile.substring(1, 4), mobile.substring(4, 7), mobile.substring(7, 9), mobile.substring(9, 11))

        phone.text = getString(R.string.enter_received_code, phoneNumber)
        val sequence = retry.text.toString()
        val content = SpannableString(sequence)
        // Underlines the whole retry label by rebuilding its text as a SpannableString.
        content.setSpan(UnderlineSpan(), 0, retry.text.toString().length, 0)
        retry.text = content

        link.setOnClickListener {
            val i = Intent(this@ConfirmNumberActivity, ConfirmOfertaActivity::class.java)
            // Request code 1 is matched in onActivityResult, where an OK result from the offer
            // screen ticks the agreement box.
            startActivityForResult(i, 1)

        }
        link1.setOnClickListener {
            // performClick toggles the checkbox, so the checked listener recomputes the button
            // state.
            agree.performClick()
        }

        digit1.clearDigit()
        digit2.clearDigit()
        digit3.clearDigit()
        digit4.clearDigit()

        retry.setOnClickListener { Api.getService().sendSms().enqueue(smsCallback) }
        btContinue.setOnClickListener {
            // Builds the code by joining the four digit values in display order.
            var code = ""
            code += digit1.digit
            code += digit2.digit
            code += digit3.digit
            code += digit4.digit
            Api.getService().confirmMobile(code).enqueue(codeCallback)
        }

        close.setOnClickListener {
            // Lets a caller started with displayWithResult tell cancellation apart from a
            // confirmed number.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            agree.isChecked = true
        }
    }

    companion object {

        /**
         * Callers using displayWithResult match this code in their onActivityResult and get
         * RESULT_OK after a successful confirmation.
         */
        val CONFIRM_NUMBER_REQUEST_CODE = 44

        /**
         * Starts the screen without requesting a result, so the RESULT_OK set on success reaches
         * no caller.
         */
        fun displayFromAuthScreens(context: Context) {
            val i = Intent(context, ConfirmNumberActivity::class.java)
            context.startActivity(i)
        }


        fun displayWithResult(activity: Activity) {
            val i = Intent(activity, ConfirmNumberActivity::class.java)
            activity.startActivityForResult(i, CONFIRM_NUMBER_REQUEST_CODE)
        }
    }
}
