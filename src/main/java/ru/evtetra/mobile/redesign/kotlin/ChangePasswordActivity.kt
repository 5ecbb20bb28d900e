/*
 * Lets the user submit an SMS code with a new password, then plays a success animation and closes.
 * Text-change streams from the three fields are combined into one flag that enables the change
 * button. A click checks that the two passwords match and are at least six characters long, then
 * shows the loading overlay and calls the service. A response with no errors runs startAnimation,
 * which fades the progress bar, shifts the overlay colour and scales in the tick before finishing
 * the activity. A response with errors hides the overlay and shows one dialog per error.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.rxkotlin.Observables

import kotlinx.android.synthetic.main.activity_change_password.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.dialogs.LoginAlertDialog
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.Helpers

import retrofit2.Call
import retrofit2.Response

class ChangePasswordActivity : BaseActivity() {

    companion object {
        /**
         * Every animator in startAnimation uses this length, and only the companion can change it.
         */
        var DURATION: Long = 1000
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        back.setOnClickListener { finish() }
        progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.black_70), PorterDuff.Mode.SRC_ATOP)

        // Each stream emits only when its field switches between empty and non-empty, so typing
        // "1" then "12" produces a single true.
        val codeValid = RxTextView.textChanges(code).map { it.length > 0 }.distinctUntilChanged()
        val passValid = RxTextView.textChanges(pass).map { it.length > 0 }.distinctUntilChanged()
        val confirmValid = RxTextView.textChanges(confirm).map { it.length > 0 }.distinctUntilChanged()

        // The button is enabled only when all three fields are filled in
        Observables.combineLatest(codeValid, passValid, confirmValid) { code, pass, confirm -> code && pass && confirm }
                .distinctUntilChanged()
                .subscribe {enableChangeButton(it) }

        change.setOnClickListener {
            // Matching is checked before length, so "12345" against "1234" shows the mismatch
            // dialog, not the length one.
            if (pass.text.toString() == confirm.text.toString()) {
                // Exactly six characters passes, and five fails.
                if (pass.text.length >= 6) {
                    // On success the overlay stays up and becomes the animation's background, and
                    // the activity then finishes; only an error response hides it.
                    loadingContainer.visibility = View.VISIBLE
                    changePassword()
                } else {
                    val dialog = LoginAlertDialog(this)
                    dialog.show()
                    dialog.setError(getString(R.string.password_wrong_format), getString(R.string.password_length_more_than_six))
                }
            } else {
                val dialog = LoginAlertDialog(this)
                dialog.show()
                dialog.setError(getString(R.string.passwords_does_not_match), getString(R.string.check_validity_of_passwords_warning))
            }
        }
    }

    /**
     * Sets both flags together so the button is never enabled while unclickable, or the reverse.
     */
    private fun enableChangeButton(isValid: Boolean) {
        change.isEnabled = isValid
        change.isClickable = isValid
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only at creation, so returning to the screen offline also
        // redirects.
        if (!Helpers.isNetworkAvailable(this)) Helpers.redirectOnNetworkError(this)
    }

    fun changePassword() {
        // The code and password are read when the call is made, not when the button state was last
        // computed.
        Api.getService().changePassword(code.text.toString(), pass.text.toString()).enqueue(object : EvtetraCallback<BaseModel>(this) {
            override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                // Both the body and its error list are asserted non-null, so a response lacking
                // either throws here.
                val errors = response.body()!!.errors!!
                if (errors.isEmpty())
                    startAnimation()
                else {
                    loadingContainer.visibility = View.GONE
                    (0..errors.size - 1).forEach {
                        val dialog = LoginAlertDialog(this@ChangePasswordActivity)
                        dialog.show()
                        // Only the exact string "code.not.valid" selects the SMS-code texts, and
                        // any other error gets the password-format texts.
                        val isCodeInvalid = errors[it] == "code.not.valid"
                        val itemTillte = getString(if (isCodeInvalid) R.string.sms_code_not_valid else R.string.password_wrong_format)
                        val itemTextId = getString(if (isCodeInvalid) R.string.sms_code_not_valid_description else R.string.password_not_valid_description)
                        dialog.setError(itemTillte, itemTextId)
                    }
                }
            }
        })
    }

    fun startAnimation() {
        val fade = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f)
        fade.interpolator = AccelerateInterpolator()
        fade.duration = DURATION

        val colorFrom = ContextCompat.getColor(this, R.color.yellow_button)
        val colorTo = ContextCompat.getColor(this, R.color.green)
        // ArgbEvaluator blends the two colour ints channel by channel, and the update listener
        // below paints each blended value onto the overlay.
        val color = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        color.duration = DURATION

        color.addUpdateListener { loadingContainer.setBackgroundColor(it.animatedValue as Int) }

        // Starting at scale 0 keeps the tick invisible in size until it grows to full size on both
        // axes.
        val scaleDownX = ObjectAnimator.ofFloat(tick, "scaleX", 0f, 1f);
        val scaleDownY = ObjectAnimator.ofFloat(tick, "scaleY", 0f, 1f);
        scaleDownX.duration = DURATION
        scaleDownY.duration = DURATION

        val scaleDown = AnimatorSet()
        scaleDown.play(scaleDownX).with(scaleDownY)

        val generalAnim = AnimatorSet()
        // All three run in parallel with the same duration, so with DURATION at 1000 they finish
        // together after one second.
        generalAnim.playTogether(fade, color, scaleDown)

        generalAnim.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animator: Animator) {
                // The tick is shown only once the animation starts, and its scale is already 0 at
                // that point.
                tick.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                progressBar.visibility = View.INVISIBLE
                // Finishing is delayed another 1000 ms, so the screen closes about two seconds
                // after the animation starts.
                loadingContainer.postDelayed({ finish() }, 1000)
            }

            override fun onAnimationCancel(animator: Animator) {}
        })
        generalAnim.start()
    }
}
