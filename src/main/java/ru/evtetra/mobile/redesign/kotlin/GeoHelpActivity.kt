/*
 * Shows a geo help menu. Its back button finishes the activity, and each of its three rows opens a
 * DetailedHelpGeoActivity page through the matching display method, passing this activity.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity

class GeoHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_geo)
        // Calls finish() directly, closing this screen without going through onBackPressed.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.description).setOnClickListener{
            DetailedHelpGeoActivity.displayDescription(this)
        }
        findViewById<RelativeLayout>(R.id.payDisabled).setOnClickListener{
            DetailedHelpGeoActivity.displayPayDisabled(this)
        }
        findViewById<RelativeLayout>(R.id.help).setOnClickListener {
            DetailedHelpGeoActivity.displayHelp(this)
        }
    }
}
