/*
 * Adds view helpers. They toggle visibility, animate a ViewGroup's height, and turn EditText and
 * TabLayout listener interfaces into single lambdas. The JvmName fixes the class name that Java
 * callers see.
 */
@file:JvmName("ExtentionsKt")

package ru.evtetra.mobile.redesign.utils

import android.animation.ValueAnimator
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.LinearInterpolator
import android.widget.EditText

/**
 * False means GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Animates linearly from the current height to targetHeight over duration milliseconds.
 */
fun ViewGroup.animatedChangeHeight(duration: Int, targetHeight: Int) {
    val prevHeight = height
    val valueAnimator: ValueAnimator
    // A WRAP_CONTENT target is not a pixel value, so the content is first measured at the current
    // width with unbounded height. For example, from 100 to content measuring 300, the animator
    // runs 100 to 300.
    if (targetHeight == WRAP_CONTENT) {
        this.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        valueAnimator = ValueAnimator.ofInt(prevHeight, measuredHeight)
    } else {
        valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
    }
    // The last frame writes targetHeight itself, so a WRAP_CONTENT target ends as WRAP_CONTENT,
    // not as a fixed pixel height. Earlier frames write the interpolated pixels.
    valueAnimator.addUpdateListener { animation ->
        this.layoutParams.height = if (animation.animatedFraction == 1f) targetHeight else animation.animatedValue as Int
        this.requestLayout()
    }
    valueAnimator.interpolator = LinearInterpolator()
    valueAnimator.duration = duration.toLong()
    valueAnimator.start()
}

/**
 * Only the after-change callback reaches the lambda. A null Editable arrives as the text "null".
 * Each call adds another watcher.
 */
fun EditText.afterTextChanged(text: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) = text.invoke(p0.toString())

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    })
}

/**
 * Calls the lambda only for non-null selected tabs. Reselection and unselection are ignored.
 */
fun TabLayout.onTabSelected(selectedTab: (TabLayout.Tab) -> Unit) {
    this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                selectedTab.invoke(it)
            }
        }
    })
}

/**
 * Animates the scroll to adapter position 0.
 */
fun RecyclerView.smoothScrollToTop() = smoothScrollToPosition(0)
