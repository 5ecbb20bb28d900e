/*
 * Lists every game type in a vertical list with dividers, and opens the detail screen for a
 * selected game type. The activity itself is a function of GameType and is handed to the adapter.
 * Any call the adapter makes with a game type therefore goes through invoke to
 * LegacyDetailedActivity.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_legacy.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.kotlin.adapters.GamesAdapter
import ru.evtetra.mobile.redesign.stuff.GameType

class LegacyListActivity : BaseActivity(), (GameType) -> Unit {
    /**
     * Opens the detail screen for the game type the adapter passes in.
     */
    override fun invoke(gameType: GameType) {
        LegacyDetailedActivity.display(this, gameType)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legacy)

        contractsList.layoutManager = LinearLayoutManager(this)
        contractsList.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).build())
        // The adapter gets an array copied from getAllTypes when the activity is created.
        contractsList.adapter = GamesAdapter(GameType.getAllTypes().toTypedArray(), this)
        back.setOnClickListener { finish() }
    }

    companion object {
        fun display(context: Context) {
            val i: Intent = Intent(context, LegacyListActivity::class.java)
            context.startActivity(i)
        }
    }
}
