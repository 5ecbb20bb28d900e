package ru.evtetra.mobile.redesign.kotlin.fragments

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragments of this package call requireView(), which support-fragment 28 does not have yet:
 * the fragment's view, or an IllegalStateException while it has none.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
