/*
 * Builds a time-of-day greeting screen: the hour is read once at construction to pick day or night
 * artwork, text colour and a personalised greeting. It then starts one AnimatorSet that runs a
 * spinner, two drifting cloud layers, a sun rise and, at night only, a star fade-in. The view
 * starts this set again on attach if it is not running and cancels it on detach.
 */
package ru.evtetra.mobile.ca.presentation.ui.views.greeting

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import java.util.Calendar

import kotlinx.android.synthetic.main.view_greeting.view.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class GreetingVipView : FrameLayout {

    /**
     * Falls back to an empty name when there is no user info or first name.
     */
    private val userName = PreferencesHelper.getUserInfo()?.firstName ?: ""
    /**
     * Captured once, so the theme and greeting never change while this view instance lives.
     */
    private val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // Day theme from 4:00 to 18:59, night theme otherwise
    private val light = currentHour in 4..18
    /**
     * Shared by init, onAttachedToWindow and onDetachedFromWindow.
     */
    private val animatorSet = AnimatorSet()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        inflate(context, R.layout.view_greeting, this)
        // Clouds start one screen width off the left edge so they can slide fully across.
        clouds1.translationX = -Helpers.getScreenWidth()
        clouds2.translationX = -Helpers.getScreenWidth()

        clouds1.setImageResource(if (light) R.drawable.img_vipwelcomecloudsday else R.drawable.img_vipwelcomeclouds)
        clouds2.setImageResource(if (light) R.drawable.img_vipwelcomecloudsday else R.drawable.img_vipwelcomeclouds)
        sun.setImageResource(if (light) R.drawable.img_sun else R.drawable.img_vipwelcomemoon)
        spinner.setImageResource(if (light) R.drawable.img_uispinnerdark else R.drawable.img_uispinnerwhite)
        logo.setImageResource(if (light) R.drawable.logo_evtetra_black else R.drawable.img_logostolotowhite)
        bg.setImageResource(if (light) R.drawable.img_vipwelcomebgday else R.drawable.img_vipwelcomebgnight)
        field.setImageResource(if (light) R.drawable.img_field else R.drawable.img_vipwelcomefieldnight)
        greetingText.setTextColor(if (light) ContextCompat.getColor(context, R.color.black) else ContextCompat.getColor(context, R.color.white))

        // HOUR_OF_DAY is 0..23, so each hour hits one branch: hour 3 gives good_night on the night
        // theme, hour 18 gives good_day on the day theme.
        val greetText: String = when (currentHour) {
            in 0..3 -> context.getString(R.string.good_night, userName)
            in 4..11 -> context.getString(R.string.good_morning, userName)
            in 12..18 -> context.getString(R.string.good_day, userName)
            in 19..24 -> context.getString(R.string.good_evening, userName)
            else -> ""
        }
        greetingText.text = greetText

        val set = animatorSet
        // With one value the animator runs from the current -screenWidth to +screenWidth, two
        // widths in 3000 ms.
        val clouds1Anim = ObjectAnimator.ofFloat(clouds1, "translationX", Helpers.getScreenWidth())
        val clouds2Anim = ObjectAnimator.ofFloat(clouds2, "translationX", Helpers.getScreenWidth())
        // Converts -220 dp to pixels with the system density; at density 2 the sun rises 440 px.
        val sunAnim = (-220 * Resources.getSystem().displayMetrics.density).let { ObjectAnimator.ofFloat(sun, "translationY", it) }
        val starsAnim = ObjectAnimator.ofFloat(stars, "alpha", 1f)

        clouds1Anim.duration = 3000L
        clouds1Anim.repeatCount = Animation.INFINITE
        clouds1Anim.interpolator = LinearInterpolator()
        clouds2Anim.duration = 3000L
        clouds2Anim.repeatCount = Animation.INFINITE
        clouds2Anim.interpolator = LinearInterpolator()
        // Half the 3000 ms cycle, so the two cloud layers stay half a crossing apart.
        clouds2Anim.startDelay = 1500L

        sunAnim.duration = 3000L
        starsAnim.duration = 500L
        // Fades in from 2500 to 3000 ms, finishing with the sun's rise.
        starsAnim.startDelay = 2500L

        val spinnerAnimation = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f)
        spinnerAnimation.duration = 1500L
        spinnerAnimation.repeatCount = Animation.INFINITE
        spinnerAnimation.interpolator = LinearInterpolator()

        // All play together; each animator still applies its own start delay.
        val builder = set
                .play(spinnerAnimation)
                .with(clouds1Anim)
                .with(clouds2Anim)
                .with(sunAnim)


        if (!light)
            builder.with(starsAnim)

        set.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling on detach clears isStarted, so a re-attached view restarts the animation
        // here.
        if (!animatorSet.isStarted) animatorSet.start()
    }

    override fun onDetachedFromWindow() {
        // Stops the infinite animators before the view leaves the window.
        animatorSet.cancel()
        super.onDetachedFromWindow()
    }
}
