/*
 * Shows the draw archive screen: a pager of archive fragments with swiping turned off, and a
 * toolbar filter button that opens ArchiveFilterActivity for G5x36 with the current parameters.
 * When the filter screen returns a result, onActivityResult stores the new parameters, updates the
 * filter icon and sets a flag. onResume then posts the parameters on EventBus to the fragments.
 * EventBus registration runs from onResume to onDestroy, and a Lottery event with a non-zero id
 * resets the filter.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager

import kotlinx.android.synthetic.main.activity_archive_old.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.adapters.OldArchivePagerAdapter
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters
import ru.evtetra.mobile.redesign.kotlin.models.other.Lottery
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.HelpersUI
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class OldArchiveActivity : BaseActivity() {

    /**
     * Current filter, starting as an empty FilterParameters; it is handed to the filter screen and
     * posted to the fragments.
     */
    private var params : FilterParameters? = FilterParameters()
    /**
     * Chooses between the active and plain filter icons.
     */
    private var isArchiveFilterSelected : Boolean = false
    /**
     * Set by onActivityResult and cleared by onResume, so the post happens only once the screen is
     * resumed and registered.
     */
    private var needToSendParamsToFragment : Boolean = false

    companion object {
        fun display(context: Context) {
            val i = Intent(context, OldArchiveActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (PreferencesHelper.isDarkTheme()) {
            setTheme(R.style.Theme_Evtetra_Game_Vip)
        }
        setContentView(R.layout.activity_archive_old)

        setToolbar()
        mViewPager.adapter = OldArchivePagerAdapter(supportFragmentManager)
        mViewPager.setPagingEnabled(false)
    }

    fun setToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(Color.parseColor("#A8D25B"))
        toolbarText.setTextColor(Color.parseColor("#000000"))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // This is the toolbar's green with an AF alpha byte in front, so the status bar is a
            // translucent shade of the toolbar colour.
            window.statusBarColor = Color.parseColor("#AFA8D25B")
        }

        toolbarText.setText(R.string.draw_before_title);

        toolbar.setNavigationOnClickListener({ v -> onBackPressed() })
        HelpersUI.enableActionBarHomeButton(this, toolbar, Color.BLACK)

        filter.setOnClickListener {
            // The current params are passed so the filter screen opens with the filter already
            // chosen.
            ArchiveFilterActivity.display(this, GameType.G5x36.getName(), params)
        }
    }

    private fun updateFilterIcon() {
        filter.setImageResource(if (isArchiveFilterSelected) R.drawable.ic_filter_active else R.drawable.ic_filter)
    }

    override fun onResume() {
        super.onResume()

        if (!Helpers.isNetworkAvailable(this))
            // The rest of onResume still runs after the redirect.
            Helpers.redirectOnNetworkError(this)

        HelpersUI.enableActionBarHomeButton(this, toolbar, Color.BLACK)

        // onResume runs many times, and EventBus throws if an object is registered twice, so
        // registration is guarded.
        if (!EventBus.getDefault().isRegistered(this@OldArchiveActivity)) {
            EventBus.getDefault().register(this@OldArchiveActivity)
        }

        if (needToSendParamsToFragment){
            // params is never null here, because onActivityResult replaces a missing result with
            // an empty FilterParameters before setting the flag.
            EventBus.getDefault().post(params!!.isFromOldArchive(true))
            needToSendParamsToFragment = false
        }
    }

    public fun applyNewParams(parameters: FilterParameters) {
        params = parameters
        // A null or empty filter counts as no filter, so the plain icon is shown. Unlike
        // onActivityResult, this does not post to the fragments.
        isArchiveFilterSelected = params != null && !params!!.isEmpty!!
        updateFilterIcon()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code except RESULT_CANCELED is accepted, but only with a non-null data
        // Intent.
        if (requestCode == ArchiveFilterActivity.ARCHIVE_FILTER_REQUEST_CODE && data != null && resultCode != Activity.RESULT_CANCELED){
            params = data.getSerializableExtra("filter") as FilterParameters?
            if (params == null) params = FilterParameters()
            isArchiveFilterSelected = !params!!.isEmpty!!
            needToSendParamsToFragment = true
            updateFilterIcon()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this@OldArchiveActivity)) {
            EventBus.getDefault().unregister(this@OldArchiveActivity)
        }
        super.onDestroy()
    }

    @Subscribe
    fun clearArchiveFilter(id: Lottery) {
        // An id of 0 is ignored. Any other id resets the filter and icon but does not post to the
        // fragments.
        if (id.id != 0) {
            isArchiveFilterSelected = false
            params = FilterParameters()
            updateFilterIcon()
        }
    }

}
