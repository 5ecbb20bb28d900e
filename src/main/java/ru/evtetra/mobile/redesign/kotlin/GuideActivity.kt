/*
 * Runs a three-page onboarding guide in a view pager with a page indicator and one confirm button.
 * The button steps through the pages. On the last page it either finishes with a registration
 * request for the caller or simply closes. Callers start the guide for a result through the
 * companion helpers, which also decide whether the toolbar is shown. Whether the user counts as
 * anonymous is read once in onCreate from the stored token, and that value drives the button
 * labels and the final action.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.Window

import butterknife.ButterKnife

import kotlinx.android.synthetic.main.activity_guide.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.kotlin.fragments.PushGuideFragment
import ru.evtetra.mobile.redesign.kotlin.fragments.WalletFragment
import ru.evtetra.mobile.redesign.kotlin.fragments.WelcomeFragment
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class GuideActivity : BaseActivity() {

    /**
     * Pages are fixed by position as welcome, push guide and wallet; any other position falls back
     * to the welcome page, although getCount keeps positions within 0..2.
     */
    inner class GuideAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(pos: Int): Fragment =
                when (pos) {
                    0 -> WelcomeFragment.newInstance(true)
                    1 -> PushGuideFragment.newInstance()
                    2 -> WalletFragment.newInstance()
                    else -> WelcomeFragment.newInstance(true)
                }

        /**
         * Only page 0 gets the login title; pages 1 and 2 both get the register title.
         */
        override fun getPageTitle(position: Int): CharSequence = if (position == 0) getString(R.string.login_text) else getString(R.string.register_text)

        override fun getCount(): Int = 3
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        ButterKnife.bind(this)

        // An empty stored token marks the user as anonymous; this value is captured once and is
        // not rechecked later.
        val isAnonymousUser: Boolean = PreferencesHelper.getUserToken().isEmpty()

        pager.adapter = GuideAdapter(supportFragmentManager)
        mIndicator.setViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) {
                // With a count of 3, page 2 shows register for an anonymous user and close
                // otherwise, while pages 0 and 1 show continue.
                confirm.setText(if (pager.currentItem == pager!!.adapter!!.count - 1) {
                    if (isAnonymousUser) R.string.register_text else R.string.close_caps
                } else {
                    R.string.continue_caps
                })
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        confirm.setOnClickListener {
            confirm.setText(if (pager.currentItem == pager!!.adapter!!.count - 1) {
                if (isAnonymousUser) R.string.register_text else R.string.close_caps
            } else {
                R.string.continue_caps
            })
            // Before the last page a click only advances one page; on the last page an anonymous
            // user finishes with a REGISTER result and any other user finishes without a result.
            if (pager.currentItem != pager!!.adapter!!.count - 1) {
                pager.currentItem += 1
            } else {
                if (isAnonymousUser) finishGuideActivity(LoginActivity.AuthType.REGISTER) else finish()
            }
        }
        // Close and back both end the guide without setting a result.
        close.setOnClickListener { finishGuideActivity(null) }
        back.setOnClickListener { finishGuideActivity(null) }
        // Only displayFromSettings passes true here, so only the settings launch shows the
        // toolbar.
        if (intent.getBooleanExtra("toolbar", false)) toolbar.visibility = View.VISIBLE
    }

    /**
     * A non-null type is returned as RESULT_OK with a "type" extra; with null the activity just
     * finishes, leaving Android's default canceled result.
     */
    fun finishGuideActivity(type: LoginActivity.AuthType?) {
        type?.run {
            val i: Intent = Intent()
            i.putExtra("type", type)
            setResult(Activity.RESULT_OK, i)
        }

        finish()
    }

    companion object {
        /**
         * Both launch helpers use this code, so the caller's onActivityResult handles either entry
         * point the same way.
         */
        val GUIDE_REQUEST_CODE = 463
        fun display(activity: Activity) {
            val i: Intent = Intent(activity, GuideActivity::class.java)
            i.putExtra("toolbar", false)
            activity.startActivityForResult(i, GUIDE_REQUEST_CODE)
        }

        fun displayFromSettings(activity: Activity) {
            // The intent is built from the application context, but the activity still starts it
            // for a result, so the result returns to that activity.
            val i: Intent = Intent(activity.applicationContext, GuideActivity::class.java)
            i.putExtra("toolbar", true)
            activity.startActivityForResult(i, GUIDE_REQUEST_CODE)
        }
    }
}
