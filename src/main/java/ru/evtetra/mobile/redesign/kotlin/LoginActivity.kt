/*
 * Handles login and registration on two tabs of a ViewPager, then completes sign-in after success
 * is reported through onSuccessfulAuth. Callers start it through the companion helpers. They can
 * add a "type" extra that picks the first tab, or use startActivityForResult with
 * LOGIN_REQUEST_CODE so they receive the result. onSuccessfulAuth stores credentials, fetches and
 * caches the user profile, and then does one of three things: it finishes, it clears the task and
 * opens MainActivity, or it opens ConfirmNumberActivity. onActivityResult relays that screen's
 * result to the caller. showSnackBar, enableSpinner and disableSpinner are public so that other
 * classes can drive the shared views.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast

import butterknife.ButterKnife

import com.facebook.FacebookSdk

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_auth.*

import retrofit2.Call
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.MainActivity
import ru.evtetra.mobile.redesign.adapters.AuthAdapter
import ru.evtetra.mobile.redesign.kotlin.models.auth.LoginResult
import ru.evtetra.mobile.redesign.kotlin.models.auth.SocialRegData
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.network.services.firebase.MyFirebaseInstanceIDService
import ru.evtetra.mobile.redesign.utils.AppsFlyerHelper
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class LoginActivity : BaseActivity() {

    /**
     * Serializable so that it can travel as an Intent extra and be read back with
     * getSerializableExtra in setupTabLayout.
     */
    enum class AuthType : Serializable {
        LOGIN, REGISTER
    }

    companion object {
        fun display(context: Context) {
            val i = Intent(context, LoginActivity::class.java)
            context.startActivity(i)
        }

        fun displayFromGameScreen(context: Context) {
            val i = Intent(context, LoginActivity::class.java)
            i.putExtra("isFromGame", true)
            context.startActivity(i)
        }

        fun display(context: Context, type: AuthType) {
            val i = Intent(context, LoginActivity::class.java)
            i.putExtra("type", type as Serializable?)
            context.startActivity(i)
        }

        /**
         * Request code passed by both displayWithResult variants.
         */
        val LOGIN_REQUEST_CODE = 356

        /**
         * No type extra is added, so the pager keeps its default item.
         */
        fun displayWithResult(activity: Activity) {
            val i = Intent(activity, LoginActivity::class.java)
            activity.startActivityForResult(i, LOGIN_REQUEST_CODE)
        }

        fun displayWithResult(activity: Activity, type: AuthType) {
            val i = Intent(activity, LoginActivity::class.java)
            i.putExtra("type", type as Serializable)
            activity.startActivityForResult(i, LOGIN_REQUEST_CODE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is locked to portrait before the layout is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        FacebookSdk.sdkInitialize(applicationContext)
        setContentView(R.layout.activity_auth)
        ButterKnife.bind(this)
        setupTabLayout()

        // Closing reports RESULT_CANCELED to a caller that used displayWithResult.
        close.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Hides the snack bar. It is kept in a field so that showSnackBar can remove a pending copy
     * before posting a new one.
     */
    internal var r: Runnable = object : Runnable {
        override fun run() {
            snack.visibility = View.GONE
        }
    }

    private fun setupTabLayout() {
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.sunflower_yellow))
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.tab_normal_color), ContextCompat.getColor(this, R.color.black_70))
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.black_70))
        val titles = arrayOf(getString(R.string.login_text), getString(R.string.register_text))
        val fm = supportFragmentManager
        // The first adapter carries no social registration data; redirectToRegistration replaces
        // it with one that does.
        mViewPager.adapter = AuthAdapter(fm, titles, null, null, null)
        mViewPager.setPagingEnabled(false)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The logo is visible only on the login tab at position 0 and hidden on the
                // registration tab.
                logoContainer.visibility = if (position == 0) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        tabLayout.setupWithViewPager(mViewPager)
        // Index 0 is login and index 1 is registration, matching the order of the titles array.
        if (intent.hasExtra("type")) {
            when (intent.getSerializableExtra("type") as AuthType) {
                LoginActivity.AuthType.LOGIN -> mViewPager.currentItem = 0
                LoginActivity.AuthType.REGISTER -> mViewPager.currentItem = 1
            }
        }
    }

    /**
     * Builds a new adapter instead of changing the current one, so the registration page is
     * created with the social data, token and name, then jumps to index 1.
     */
    fun redirectToRegistration(data: SocialRegData, token: String, name: String) {
        val titles = arrayOf(getString(R.string.login_text), getString(R.string.register_text))
        val fm = supportFragmentManager
        mViewPager.adapter = AuthAdapter(fm, titles, data, token, name)
        mViewPager.currentItem = 1
    }

    /**
     * After the profile response, a registration always ends at ConfirmNumberActivity. A login
     * with a confirmed phone finishes here. A login without a confirmed phone also goes to
     * ConfirmNumberActivity.
     */
    fun onSuccessfulAuth(result: LoginResult, wasRegistration: Boolean?) {
        Api.setCredentials(result.token, PreferencesHelper.getDeviceId())
        Api.getService().userInfo.enqueue(object : EvtetraCallback<UserInfo>(this@LoginActivity) {
            override fun onSuccessfulResponse(call: Call<UserInfo>, response: Response<UserInfo>) {
                // A failed or empty profile response is not cached, but the flow continues
                // regardless.
                if (response.isSuccessful && response.body() != null) {
                    PreferencesHelper.putUserInfo(response.body())
                }
                MyFirebaseInstanceIDService.refreshPushToken()
                // After registration tracking, control falls through to phone confirmation at the
                // end.
                if (wasRegistration!!) {
                    AppsFlyerHelper.initUserFlags(this@LoginActivity, result.mobile)
                    AppsFlyerHelper.trackRegistration(this@LoginActivity)
                } else {
                    if (result.phoneConfirmed!!) {
                        // For VIP users the first VIP login is recorded. finishAffinity then
                        // closes this activity and those below it in the task before MainActivity
                        // starts with needToForceOpenMainActivity.
                        if (PreferencesHelper.isVip()) {
                            PreferencesHelper.setFirstTimeVipLoggedIn()
                            val intent = Intent(this@LoginActivity, MainActivity::class.java)
                            intent.putExtra("needToForceOpenMainActivity", true)
                            finishAffinity()
                            startActivity(intent)
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        // Returning here skips the phone-confirmation step below.
                        return
                    }
                }
                ConfirmNumberActivity.displayWithResult(this@LoginActivity)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from ConfirmNumberActivity, including cancellation, is passed on unchanged
        // and this activity closes; only RESULT_OK is tracked and announced with a toast.
        if (requestCode == ConfirmNumberActivity.CONFIRM_NUMBER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                AppsFlyerHelper.trackSuccessRegistration(this)
                Toast.makeText(this, getString(R.string.phone_is_confirmed), Toast.LENGTH_SHORT).show()
            }
            setResult(resultCode)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, not only at creation, so returning to this screen while
        // offline also redirects.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this)
        }
    }

    /**
     * A second call while a message is showing replaces the text and restarts the 5000 ms hide
     * timer, because the pending r is removed first.
     */
    fun showSnackBar(text: String) {
        snack.text = text
        snack.visibility = View.VISIBLE
        snack.removeCallbacks(r)
        snack.postDelayed(r, 5 * 1000L)
    }

    /**
     * Both spinner methods act on the root view.
     */
    fun enableSpinner() {
        Api.enableProgressBar(root)
    }

    fun disableSpinner() {
        Api.disableProgressBar(root)
    }
}
