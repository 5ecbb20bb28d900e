/*
 * Shows the about screen: a fixed version label plus links that open other apps through implicit
 * intents for social pages, the website, phone dialing and a map address. All wiring happens once
 * in onCreate. The back arrow finishes the activity, and the legacy entry opens
 * LegacyListActivity.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.views.RobotoTextView

/**
 * Экран "В приложении"
 */
class AboutActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras, so onCreate reads nothing from the intent.
         */
        fun display(context: Context) {
            val i = Intent(context, AboutActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<ImageView>(R.id.back)!!.setOnClickListener { finish() }
        findViewById<RobotoTextView>(R.id.legacy)!!.setOnClickListener { LegacyListActivity.display(this) }

        // The version shown is written into the code rather than read from the package, so it
        // renders as "5.5.1 (1519)" and must be edited by hand for each release.
        val versionCode = 1519
        val versionName = "5.5.1"

        findViewById<RobotoTextView>(R.id.appVersion)!!.text = "$versionName ($versionCode)"
        findViewById<ImageView>(R.id.vk)!!.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_vk)))) }
        findViewById<ImageView>(R.id.fb)!!.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_facebook)))) }
        findViewById<ImageView>(R.id.tw)!!.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_twitter)))) }
        findViewById<ImageView>(R.id.ok)!!.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_odnoklasniki)))) }
        findViewById<RobotoTextView>(R.id.site)!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.lottery-app.example/?utm_source=lottery-app&utm_medium=click&utm_campaign=settings")))
        }
        findViewById<RobotoTextView>(R.id.callUs)!!.setOnClickListener {
            // Devices without the telephony feature get an informational dialog instead.
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse(getString(R.string.phone_number))))
            } else {
                AlertDialog.Builder(this)
                        .setTitle(R.string.call_us)
                        .setMessage(R.string.call_us_message)
                        .setPositiveButton(R.string.close, null)
                        .show()
            }
        }
        findViewById<RobotoTextView>(R.id.whereToGetPrize)!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)

            val address = getString(R.string.about_activity_adress)
            // The map URI is the geoposition string resource with the address resource appended as
            // is, without encoding, so the address text must already be valid in that URI.
            val addressUri = Uri.parse(getString(R.string.about_app_evtetra_geoposition) + address)

            intent.data = addressUri
            startActivity(intent)
        }
    }
}
