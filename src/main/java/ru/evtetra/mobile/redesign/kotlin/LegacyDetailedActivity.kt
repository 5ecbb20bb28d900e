/*
 * Shows the contract text for one game type by loading its HTML file from the app assets into a
 * web view, titled with the game's contract name. It expects display to have put the game type
 * into the intent.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle

import kotlinx.android.synthetic.main.activity_legacy_detailed.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.stuff.GameType

class LegacyDetailedActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legacy_detailed)

        // If the "gameType" extra is missing, this cast throws, so the activity must be launched
        // through display.
        val gameType: GameType = intent.getSerializableExtra("gameType") as GameType

        webView.loadUrl("file:///android_asset/${gameType.contractHtml}")
        back.setOnClickListener { finish() }

        titleText.text = gameType.getContractName(this)
    }

    companion object {
        fun display(context: Context, gameType: GameType) {
            val i: Intent = Intent(context, LegacyDetailedActivity::class.java)
            i.putExtra("gameType", gameType)
            context.startActivity(i)
        }
    }
}
