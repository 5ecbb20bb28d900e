/*
 * Shows a title and a block of text taken from the launching Intent's "title" and "description"
 * extras. The three companion launchers differ only in which string resources they put into those
 * two extras. A new help variant therefore needs only another launcher that uses the same keys.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_geo_detailed_help.*
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity

class DetailedHelpGeoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geo_detailed_help)

        // Back only closes this screen and sets no result.
        back.setOnClickListener { finish() }

        // A missing extra gives null here, which leaves the view empty instead of failing.
        titleView.text = intent.getStringExtra("title")
        description.text = intent.getStringExtra("description")
    }

    companion object {
        fun displayHelp(context: Context) {
            val intent = Intent(context, DetailedHelpGeoActivity::class.java)
            // These keys must match the ones onCreate reads, or the screen opens blank.
            intent.putExtra("title", context.getString(R.string.help))
            intent.putExtra("description", context.getString(R.string.geo_help))
            context.startActivity(intent)
        }

        fun displayPayDisabled(context: Context) {
            val intent = Intent(context, DetailedHelpGeoActivity::class.java)
            intent.putExtra("title", context.getString(R.string.help))
            intent.putExtra("description", context.getString(R.string.geo_help_pay))
            context.startActivity(intent)
        }

        fun displayDescription(context: Context) {
            val intent = Intent(context, DetailedHelpGeoActivity::class.java)
            intent.putExtra("title", context.getString(R.string.description))
            intent.putExtra("description", context.getString(R.string.geo_help_description))
            context.startActivity(intent)
        }
    }
}
