package ru.evtetra.mobile.ca.presentation.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.MvpAppCompatFragment

/**
 * Moxy fragment whose view is inflated from the subclass's layout.
 */
abstract class BaseFragment : MvpAppCompatFragment() {

    abstract val layout: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layout, container, false)
}
