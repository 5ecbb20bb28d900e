/*
 * Lets the user request a password reset by email. The reset button is enabled only while the
 * field is non-empty. Tapping it shows a progress bar on the root view and calls resetPassword. On
 * a successful response it hides the progress, closes this screen and opens
 * ChangePasswordActivity.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import com.jakewharton.rxbinding2.widget.RxTextView
import retrofit2.Call
import retrofit2.Response
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.RobotoTextView

class ResetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // Without a network the user is redirected, but the views below are still set up.
        if (!Helpers.isNetworkAvailable(this)) Helpers.redirectOnNetworkError(this)

        val editText = findViewById<EditText>(R.id.email)
        // RxBinding emits the current text on subscribe, so the button starts disabled for an
        // empty field; distinctUntilChanged updates it only when emptiness flips.
        RxTextView.textChanges(editText)
                .map { it.length > 0 }
                .distinctUntilChanged()
                .subscribe {
                    findViewById<RobotoTextView>(R.id.reset).isEnabled = it
                    findViewById<RobotoTextView>(R.id.reset).isClickable = it
                }
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<RobotoTextView>(R.id.reset).setOnClickListener {
            Api.enableProgressBar(findViewById(R.id.root))
            // The email is sent exactly as typed, without trimming.
            Api.service.resetPassword(findViewById<EditText>(R.id.email).text.toString())
                    .enqueue(object : EvtetraCallback<BaseModel>(this) {
                        override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                            // The progress bar is hidden only on this successful path; the screen
                            // is finished before the next one starts.
                            Api.disableProgressBar(findViewById(R.id.root))
                            finish()
                            startActivity(Intent(this@ResetPasswordActivity, ChangePasswordActivity::class.java))
                        }
                    })
        }
    }
}
