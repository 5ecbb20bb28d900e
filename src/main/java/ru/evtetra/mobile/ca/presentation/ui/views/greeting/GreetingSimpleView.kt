package ru.evtetra.mobile.ca.presentation.ui.views.greeting

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.utils.Helpers

/**
 * Splash greeting for users who are not VIP: the logo in the middle of a white screen and a
 * loading spinner turning below it. Unlike GreetingVipView it does not change with the time of
 * day.
 */
class GreetingSimpleView : FrameLayout {

    private val spinnerAnimation: ObjectAnimator

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        setBackgroundColor(Color.WHITE)

        val logo = ImageView(context)
        logo.setImageResource(R.drawable.logo_evtetra_black)
        addView(logo, LayoutParams(Helpers.dpToPx(200), Helpers.dpToPx(80), Gravity.CENTER))

        val spinner = ImageView(context)
        spinner.setImageResource(R.drawable.img_uispinnerdark)
        val spinnerParams = LayoutParams(Helpers.dpToPx(32), Helpers.dpToPx(32), Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        spinnerParams.bottomMargin = Helpers.dpToPx(64)
        addView(spinner, spinnerParams)

        // One full turn every 1.5 s for as long as the view is shown, like the VIP spinner.
        spinnerAnimation = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f)
        spinnerAnimation.duration = 1500L
        spinnerAnimation.repeatCount = Animation.INFINITE
        spinnerAnimation.interpolator = LinearInterpolator()
        spinnerAnimation.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!spinnerAnimation.isStarted) spinnerAnimation.start()
    }

    override fun onDetachedFromWindow() {
        spinnerAnimation.cancel()
        super.onDetachedFromWindow()
    }
}
