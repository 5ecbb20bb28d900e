/*
 * Hosts the support chat screen: display starts it, and onCreate inflates the layout, makes the
 * back icon call finish and, on a first creation only, adds the chat fragment from
 * SupportChatHelper to the container. Each time the activity stops, SupportChatHelper.closeChat is
 * called.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import butterknife.ButterKnife
import android.content.Context
import android.content.Intent
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.utils.SupportChatHelper

class SupportActivity : ThemeSwitcheableActivity() {

    companion object {
        fun display(context: Context) {
            val i = Intent(context, SupportActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment already added, and adding it again would stack a second chat fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, SupportChatHelper.getChatFragment()).commit()
        }
    }

    public override fun onStop() {
        super.onStop()
        SupportChatHelper.closeChat()
    }
}
