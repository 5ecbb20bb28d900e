/*
 * A settings screen that shows or hides its sections based on the stored user token, the VIP flag
 * and the stored registration state, then wires each switch to a server request. onCreate creates
 * the shared dialog first and then runs the init methods, so the click handlers and initLogout's
 * setListener find a dialog in place. When a token exists, updateUserInfo loads the server's
 * auto-payment and push settings and syncs the switches, the amount field and which push block is
 * visible. A theme change only sets a flag; pressing back then restarts MainActivity.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_settings.*
import retrofit2.Call
import retrofit2.Response
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.ca.presentation.ui.activity.PinSettingsActivity
import ru.evtetra.mobile.redesign.MainActivity
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.views.SwitcherView

@Layout(id = R.layout.activity_settings, hasTheme = true)
class SettingsActivity : ThemeSwitcheableActivity() {

    /**
     * Set only by the theme switcher and read in onBackPressed; once true, back navigation
     * restarts MainActivity instead of just closing this screen.
     */
    var needToForceOpenMainActivity: Boolean = false

    /**
     * One dialog serves both the move-to-settings prompt and the exit confirmation, and the
     * requested type picks which content it shows; the ?. calls would do nothing if it were still
     * null.
     */
    private var dialog: EvtetraDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        back.setOnClickListener {  onBackPressed() }
        setSupportActionBar(toolbar)
        // The redirect does not return early, so the init calls below still run.
        if (!Helpers.isNetworkAvailable(this)) Helpers.redirectOnNetworkError(this)
        // An empty token is treated as logged out, so the user and logout sections are hidden and
        // no user info request is made.
        showContainers(PreferencesHelper.getUserToken().isNotEmpty())
        dialog = EvtetraDialog(this)
        initVipFeatures()
        initWallet()
        initPush()
        initPin()
        initOther()
        initLogout()
    }

    fun initOther() {
        showTourContainer.setOnClickListener {  GuideActivity.displayFromSettings(this@SettingsActivity) }
        about.setOnClickListener {  AboutActivity.display(this@SettingsActivity) }
    }

    fun initPin() {
        // Both lines give the same result, written inversely: the pin entry and its divider are
        // shown only with a token.
        pin.setVisibility(if (PreferencesHelper.getUserToken().isNotEmpty()) View.VISIBLE else View.GONE)
        pinDivider.setVisibility(if (PreferencesHelper.getUserToken().isEmpty()) View.GONE else View.VISIBLE)
        pin.setOnClickListener {  startActivity(Intent(this, PinSettingsActivity::class.java)) }
    }

    fun initPush() {
        pushSwitchContainer.setOnClickListener {
            // When notifications are off for the app at system level, the click opens the
            // move-to-settings prompt rather than calling the server.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                dialog?.show()
                dialog?.showDialog(EvtetraDialog.DialogType.MOVE_TO_SETTINGS)
            } else {
                updateAllPushes()
            }
        }
        // Each switch maps to a server category key: offers to "actions", draws to "draws" and
        // victories to "prizes".
        offers.setOnCheckedChangedListener(object : SwitcherView.OnCheckedChangedListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                updatePushes(isChecked, "actions")
            }
        })
        draws.setOnCheckedChangedListener(object : SwitcherView.OnCheckedChangedListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                updatePushes(isChecked, "draws")
            }
        })
        victories.setOnCheckedChangedListener(object : SwitcherView.OnCheckedChangedListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                updatePushes(isChecked, "prizes")
            }
        })
    }

    fun initWallet() {
        withdrawDescription.setText(Html.fromHtml(getString(R.string.automatic_withdraw_description)))
        withDrawView.setOnCheckedChangedListener(object : SwitcherView.OnCheckedChangedListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                // Checking shows and focuses the amount field, but nothing is sent until the
                // amount is confirmed; unchecking sends "off" with no amount right away.
                withDrawContainer.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                if (isChecked) {
                    withdrawSum.performClick()
                    withdrawSum.setSelection(withdrawSum.getText().length)
                } else {
                    Api.enableProgressBar(parentView)
                    Api.getService().updateAutoPayments("off", null).enqueue(autoPaymentsCallback)
                }
            }
        })
        withdrawSum.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The request goes out only on the Done action with a non-empty amount of at most
                // 10000, e.g. 10000 is sent and 10001 is ignored; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (withdrawSum.getText().length > 0) {
                        if (withdrawSum.getText().toString().toInt() <= 10000) {
                            Api.getService().updateAutoPayments("on", withdrawSum.getText().toString().toInt()).enqueue(autoPaymentsCallback)
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Shared by the "on" and "off" auto-payment requests; on success it hides the progress bar and
     * the keyboard.
     */
    private var autoPaymentsCallback: EvtetraCallback<BaseModel> = object : EvtetraCallback<BaseModel>(this@SettingsActivity) {
        override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
            Api.disableProgressBar(parentView)
            hideKeyboard(this@SettingsActivity)
        }
    }

    fun initLogout() {
        dialog?.setListener(listener)
        // With notifications disabled at system level, the single enable switch replaces the
        // category block whatever the server state is.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            pushContainer.visibility = View.GONE
            pushSwitchContainer.visibility = View.VISIBLE
        }
        logoutContainer.setOnClickListener {
            dialog?.show()
            dialog?.showDialog(EvtetraDialog.DialogType.EXIT)
        }
    }

    fun initVipFeatures() {
        // Both VIP switches start from the stored preference values, and each change is written
        // straight back to preferences.
        if (PreferencesHelper.isVip()) {
            vipContainer.visibility = View.VISIBLE
            themeSwitcher.setChecked(PreferencesHelper.isDarkTheme())
            themeSwitcher.setOnCheckedChangedListener(object : SwitcherView.OnCheckedChangedListener {
                override fun onCheckedChanged(isChecked: Boolean) {
                    PreferencesHelper.setTheme(isChecked)
                    needToForceOpenMainActivity = true
                }
            })
            bannerSwitcher.setChecked(PreferencesHelper.hasBanner())
            bannerSwitcher.setOnCheckedChangedListener(object : SwitcherView.OnCheckedChangedListener {
                override fun onCheckedChanged(isChecked: Boolean) {
                    PreferencesHelper.setHasBanner(isChecked)
                }
            })
        } else {
            vipContainer.visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        if (needToForceOpenMainActivity) {
            // finishAffinity closes this activity and the ones below it that share its affinity
            // before MainActivity is started again.
            finishAffinity()
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            super.onBackPressed()
        }
    }

    internal fun updateUserInfo() {
        // The content stays invisible while loading and fades back in over 300 ms once the
        // response has been applied.
        root.setAlpha(0f)
        Api.enableProgressBar(parentView)
        Api.getService().userInfo.enqueue(object : EvtetraCallback<UserInfo>(this@SettingsActivity) {
            override fun onSuccessfulResponse(call: Call<UserInfo>, response: Response<UserInfo>) {
                val info = response.body()!!
                withDrawView.setChecked(info.autoPaymentsInfo!!.status == "on")
                withDrawContainer.setVisibility(if (info.autoPaymentsInfo!!.status == "on") View.VISIBLE else View.GONE)
                // An amount of 0 leaves the field empty, while e.g. 500 shows "500"; the cursor
                // then moves to the end.
                withdrawSum.setText(if (info.autoPaymentsInfo!!.amount == 0L) "" else java.lang.Long.toString(info.autoPaymentsInfo!!.amount))
                withdrawSum.setSelection(withdrawSum.getText().length)
                // The category block is shown if any category is on; e.g. actions off, draws off
                // and prizes on shows it with only victories checked, while all three off shows
                // the single switch, whose click turns all three on.
                val isPushAllowed = (info.pushSettings!!.actions == "on"
                        || info.pushSettings!!.draws == "on"
                        || info.pushSettings!!.prizes == "on")
                pushContainer.setVisibility(if (isPushAllowed) View.VISIBLE else View.GONE)
                pushSwitchContainer.setVisibility(if (isPushAllowed) View.GONE else View.VISIBLE)
                offers.setChecked(info.pushSettings!!.actions == "on")
                draws.setChecked(info.pushSettings!!.draws == "on")
                victories.setChecked(info.pushSettings!!.prizes == "on")
                // The system notification setting wins over the server values just applied.
                if (!NotificationManagerCompat.from(this@SettingsActivity).areNotificationsEnabled()) {
                    pushContainer.visibility = View.GONE
                    pushSwitchContainer.visibility = View.VISIBLE
                }
                Api.disableProgressBar(parentView)
                root.animate().alpha(1f).setDuration(300).start()
            }
        })
    }

    private fun showContainers(isVisible: Boolean) {
        userContainer.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        logoutContainer.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        // The VIP section depends only on the VIP flag, not on the token.
        vipContainer.setVisibility(if (PreferencesHelper.isVip()) View.VISIBLE else View.GONE)
        val userInfo = PreferencesHelper.getUserInfo()
        // The wallet section needs stored user info marked as registered, which is checked apart
        // from the token.
        walletContainer.setVisibility(if (userInfo == null || !userInfo.isRegistered()) View.GONE else View.VISIBLE)
        if (isVisible) updateUserInfo()
    }

    /**
     * Handles the dialog's confirm buttons; it is attached to the dialog in initLogout.
     */
    internal var listener: EvtetraDialog.OnConfirmButtonClickListener = object : EvtetraDialog.OnConfirmButtonClickListener {
        override fun onExitClicked() {
            // Exit only removes the stored token through PreferencesHelper; this screen's sections
            // are not refreshed here.
            PreferencesHelper.removeUserToken(this@SettingsActivity)
        }

        override fun onSettingsClicked() {
            // Opens the system settings screen with request code 0; onActivityResult acts only on
            // GUIDE_REQUEST_CODE with RESULT_OK.
            startActivityForResult(Intent(Settings.ACTION_SETTINGS), 0)
        }

        override fun onAllowNotificationsClicked(isAllowed: Boolean?) {

        }
    }

    // Turns on every push category one request after another, then reloads the user info
    private fun updateAllPushes() {
        Api.enableProgressBar(parentView)
        // Each next request is sent only from the previous one's success callback, so the order is
        // actions, then draws, then prizes.
        Api.getService().updatePushSettings("on", "actions").enqueue(object : EvtetraCallback<BaseModel>(this@SettingsActivity) {
            override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                Api.getService().updatePushSettings("on", "draws").enqueue(object : EvtetraCallback<BaseModel>(this@SettingsActivity) {
                    override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                        Api.getService().updatePushSettings("on", "prizes").enqueue(object : EvtetraCallback<BaseModel>(this@SettingsActivity) {
                            override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                                updateUserInfo()
                                Api.disableProgressBar(parentView)
                            }
                        })
                    }
                })
            }
        })
    }

    private fun updatePushes(isEnabled: Boolean, param: String) {
        Api.enableProgressBar(parentView)
        // Sends "on" or "off" for one category, then reloads the user info so the switches and
        // push blocks match the server.
        Api.getService().updatePushSettings(if (isEnabled) "on" else "off", param).enqueue(object : EvtetraCallback<BaseModel>(this@SettingsActivity) {
            override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                updateUserInfo()
                Api.disableProgressBar(parentView)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The guide opened from settings returns the chosen auth type in the "type" extra, which
        // is passed on to open login.
        if (requestCode == GuideActivity.GUIDE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            LoginActivity.displayWithResult(this, data!!.getSerializableExtra("type") as LoginActivity.AuthType)
        }
    }

    companion object {
        /**
         * When nothing has focus, a new View that is not attached to any window is used to supply
         * the window token.
         */
        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            var view = activity.currentFocus
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
