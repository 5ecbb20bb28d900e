/*
 * Lets the user pick archive filter parameters and returns them to the calling activity. The
 * filter is either a date range or a draw-number range, plus switches for number order and super
 * prize only. display starts this screen for a result with ARCHIVE_FILTER_REQUEST_CODE and can
 * pass existing FilterParameters as the "filter" extra. onCreate restores that extra into the
 * switches and the selected tab. After that, the switch listeners, the page listener, setDates and
 * setNumbers all update the single parameters object, and apply sends it back under "filter" once
 * checkParams accepts it.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.SwitchCompat
import android.widget.ImageView
import android.widget.Toast
import java.io.Serializable
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.adapters.ArchiveFilterFragmentPagerAdapter
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.archive.Date
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterMode
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters
import ru.evtetra.mobile.redesign.kotlin.models.archive.Number
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.views.MagicViewPager
import ru.evtetra.mobile.redesign.views.RobotoTextView

class ArchiveFilterActivity : ThemeSwitcheableActivity() {
    /**
     * This is the screen's one piece of filter state. onCreate replaces it, then the callbacks
     * change it until apply returns it.
     */
    var parameters: FilterParameters = FilterParameters()

    companion object {
        val ARCHIVE_FILTER_REQUEST_CODE = 171

        fun display(activity: Activity, game: String, parameters: FilterParameters?) {
            val i = Intent(activity, ArchiveFilterActivity::class.java)
            i.putExtra("game", game)
            // Null or empty parameters are not sent, so the screen opens in its fresh, unfiltered
            // state. isEmpty is a nullable Boolean property, and !! throws if it is null.
            if (parameters != null && !parameters.isEmpty!!) {
                i.putExtra("filter", parameters as Serializable)
            }
            activity.startActivityForResult(i, ARCHIVE_FILTER_REQUEST_CODE)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.archive_filter_activity)
        setToolbar()

        (findViewById(R.id.clear) as RobotoTextView?)!!.setOnClickListener {
            // Clear only toggles switches that are checked. Each toggle fires its change listener,
            // so numbersOrdered and superPrizeOnly in parameters become false as well.
            if((findViewById(R.id.order) as SwitchCompat?)!!.isChecked){
                (findViewById(R.id.order) as SwitchCompat?)!!.toggle()
            }
            if((findViewById(R.id.superPrize) as SwitchCompat?)!!.isChecked){
                (findViewById(R.id.superPrize) as SwitchCompat?)!!.toggle()
            }
        }

        // The order switch is disabled for bingo games and TOP3, and the super prize switch only
        // for TOP3. G5x36PLUS gets its own super prize title.
        val gameType = GameType.getGameType(intent.getStringExtra("game"))
        (findViewById(R.id.order) as SwitchCompat?)!!.isEnabled = !gameType.isBingo && gameType != GameType.TOP3
        (findViewById(R.id.superPrize) as SwitchCompat?)!!.isEnabled = gameType != GameType.TOP3
        (findViewById(R.id.superPrizeTitle) as RobotoTextView?)!!.setText(if (gameType == GameType.G5x36PLUS) R.string.superprize_new_played else R.string.superprize_played)

        (findViewById(R.id.order) as SwitchCompat?)!!.setOnCheckedChangeListener { _, isChecked -> parameters.numbersOrdered = isChecked }
        (findViewById(R.id.superPrize) as SwitchCompat?)!!.setOnCheckedChangeListener { _, isChecked -> parameters.superPrizeOnly = isChecked }

        // The switch listeners are attached above, so setting isChecked from a restored filter
        // writes the same values back into parameters.
        if (intent.getSerializableExtra("filter") != null) {
            parameters = intent.getSerializableExtra("filter") as FilterParameters
            // A filter marked empty is kept, but its pages start blank. A non-empty filter
            // restores the switches, passes itself to the pages and opens tab 1 when mode is
            // NUMBER.
            if (!parameters.isEmpty!!) {
                (findViewById(R.id.order) as SwitchCompat?)!!.isChecked = parameters.numbersOrdered ?: false
                (findViewById(R.id.superPrize) as SwitchCompat?)!!.isChecked = parameters.superPrizeOnly ?: false
                setupTabLayout(gameType, parameters)
                (findViewById(R.id.mViewPager) as MagicViewPager?)!!.currentItem = if (parameters.mode == FilterMode.NUMBER) 1 else 0
            } else {
                setupTabLayout(gameType, null)
            }
        } else {
            parameters = FilterParameters()
            // The mode follows the pager's current index: 0 means DATE and any other index means
            // NUMBER.
            parameters.mode = if ((findViewById(R.id.mViewPager) as MagicViewPager?)!!.currentItem == 0) FilterMode.DATE else FilterMode.NUMBER
            (findViewById(R.id.order) as SwitchCompat?)!!.isChecked = false
            (findViewById(R.id.superPrize) as SwitchCompat?)!!.isChecked = false
            setupTabLayout(gameType, null)
        }
    }

    /**
     * Swipe paging is turned off and the old adapter is dropped before a new one is built. The new
     * adapter gets the two tab titles, the game type and params, which may be null for blank
     * pages. Finally the tab layout is bound to the pager.
     */
    private fun setupTabLayout(gameType: GameType, params: FilterParameters?) {
        (findViewById(R.id.mViewPager) as MagicViewPager?)!!.setPagingEnabled(false)
        (findViewById(R.id.mViewPager) as MagicViewPager?)!!.adapter = null
        (findViewById(R.id.mViewPager) as MagicViewPager?)!!.destroyDrawingCache()

        (findViewById(R.id.mViewPager) as MagicViewPager?)!!.adapter = ArchiveFilterFragmentPagerAdapter(supportFragmentManager, arrayOf(getString(R.string.period_check), getString(R.string.number_check)), gameType, params)

        (findViewById(R.id.tabLayout) as TabLayout?)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_background))
        (findViewById(R.id.tabLayout) as TabLayout?)!!.setTabTextColors(ContextCompat.getColor(this, R.color.black_30), ContextCompat.getColor(this, R.color.black_70))
        (findViewById(R.id.tabLayout) as TabLayout?)!!.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.black_70))

        (findViewById(R.id.mViewPager) as MagicViewPager?)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Keeps parameters.mode in step with the visible tab: position 0 is DATE and any
                // other position is NUMBER.
                parameters.mode = if(position == 0) FilterMode.DATE else FilterMode.NUMBER
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        (findViewById(R.id.tabLayout) as TabLayout?)!!.setupWithViewPager(findViewById(R.id.mViewPager) as MagicViewPager?)
    }

    /**
     * An id of 1 marks the start of the range, and any other id the end. For example, a Date with
     * id 2 sets endDate.
     */
    fun setDates(date: Date) {
        if (date.id == 1) {
            parameters.startDate = date.date
        } else {
            parameters.endDate = date.date
        }
    }

    /**
     * Uses the same id rule as setDates: an id of 1 sets startNumber, and any other id sets
     * endNumber.
     */
    fun setNumbers(number: Number) {
        if (number.id == 1) {
            parameters.startNumber = number.number
        } else {
            parameters.endNumber = number.number
        }
    }

    private fun setToolbar() {

        (findViewById(R.id.close) as ImageView?)!!.setOnClickListener {
            // Cancelling returns an empty intent, so the caller receives no filter extra.
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
        }

        (findViewById(R.id.apply) as RobotoTextView?)!!.setOnClickListener {
            // If checkParams rejects the fields, the screen stays open and shows a short warning
            // instead of returning.
            if (parameters.checkParams()) {
                val intent = Intent()
                // The result uses the same "filter" key that display uses to pass parameters in,
                // so the caller can hand it straight back next time.
                intent.putExtra("filter", parameters as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                Toast.makeText(this, R.string.not_all_fields_filled_warning, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
