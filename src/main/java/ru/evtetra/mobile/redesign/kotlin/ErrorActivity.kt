/*
 * A full-screen error page that tells a missing connection apart from an unreachable server, and
 * lets the user leave only once a connection exists. onCreate picks the state by checking
 * connectivity once, and showScreen fills in the image, title and message from that StateType.
 * Both the retry button and the back key go through close(), which checks connectivity again and
 * finishes only when a connection is present. The companion's display overloads start the screen
 * either for a result or, from a plain Context, in a new task.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.stuff.StateType
import ru.evtetra.mobile.redesign.views.RobotoTextView

class ErrorActivity : ThemeSwitcheableActivity() {
    /**
     * Set only inside close(), and cleared again before close() returns.
     */
    private var isChecking: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep whatever orientation the system gives
        // them.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_error)

        findViewById<Button>(R.id.btnRetryLoad).setOnClickListener {
            if (!isChecking) {
                close()
            }
        }
        val actionBar = supportActionBar
        if (actionBar != null) {
            val customActionBarView = layoutInflater.inflate(R.layout.item_actionbar_bold, null)
            customActionBarView.findViewById<TextView>(R.id.actionbar_title).setText(R.string.app_name)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setCustomView(customActionBarView)
            actionBar.setIcon(R.drawable.android_ui_actionbar_icon_evtetra)
            actionBar.setDisplayShowTitleEnabled(false)
        }

        // A working Wi-Fi or mobile link at this point means the failure came from the server
        // side; otherwise the screen reports a network problem.
        if (haveNetworkConnection()) {
            showScreen(StateType.ERROR_SERVER_UNAVAILABLE)
        } else {
            showScreen(StateType.ERROR_NETWORK_UNAVAILABLE)
        }
    }

    private fun showScreen(type: StateType) {
        // A zero resource id means the state has no value for that view, so the layout's own
        // content is kept.
        if (type.imageRes != 0)
            (findViewById<ImageView>(R.id.ivPicture)).setImageResource(type.imageRes)
        if (type.titleRes != 0)
            (findViewById<RobotoTextView>(R.id.tvTitle)).setText(type.titleRes)
        if (type.descRes != 0)
            (findViewById<RobotoTextView>(R.id.tvMessage)).setText(type.descRes)
    }

    private fun haveNetworkConnection(): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only networks whose type name is WIFI or MOBILE, compared without regard to case, count
        // here; any other connected type leaves the result false.
        val netInfo = cm.allNetworkInfo
        for (ni in netInfo) {
            if (ni.typeName.equals("WIFI", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedWifi = true
            if (ni.typeName.equals("MOBILE", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedMobile = true
        }
        return haveConnectedWifi || haveConnectedMobile
    }

    /**
     * Back is overridden so the user cannot leave while still offline.
     */
    override fun onBackPressed() {
        if (!isChecking) {
            close()
        }
    }

    fun close() {
        isChecking = true
        if (haveNetworkConnection()) {
            isChecking = false
            finish()
        } else {
            // Without a connection the screen stays open for another try.
            isChecking = false
        }
    }

    companion object {
        /**
         * The request code used by the Activity overload of display when it calls
         * startActivityForResult.
         */
        val ERROR_ACTIVITY_RESULT_CODE = 666

        private val EXTRA_ERROR_TYPE = "EXTRA_ERROR_TYPE"

        fun display(activity: android.app.Activity, stateType: StateType) {
            val intent = Intent(activity, ErrorActivity::class.java)
            intent.putExtra(EXTRA_ERROR_TYPE, stateType)
            activity.startActivityForResult(intent, ERROR_ACTIVITY_RESULT_CODE)
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because a non-Activity context has no task to start the
         * screen in. A caller whose argument has the static type Activity gets the overload above
         * instead.
         */
        fun display(activity: Context, stateType: StateType) {
            val intent = Intent(activity, ErrorActivity::class.java)
            intent.putExtra(EXTRA_ERROR_TYPE, stateType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }
}
