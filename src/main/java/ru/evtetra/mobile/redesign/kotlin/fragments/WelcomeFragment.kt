/*
 * First guide page: inflates the welcome layout and puts the app name into its title.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.views.RobotoTextView

/**
 * First page of the guide.
 */
class WelcomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_guide_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set from the app name resource each time the view is created.
        view.findViewById<RobotoTextView>(R.id.title).setText(R.string.app_name)
    }

    companion object {
        /**
         * This key stores isGuide in the fragment arguments, which survive recreation with the
         * fragment.
         */
        private const val ARG_IS_GUIDE = "isGuide"

        /**
         * isGuide tells that the page is shown inside GuideActivity; it is kept in the arguments.
         */
        fun newInstance(isGuide: Boolean): WelcomeFragment = WelcomeFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_IS_GUIDE, isGuide) }
        }
    }
}
