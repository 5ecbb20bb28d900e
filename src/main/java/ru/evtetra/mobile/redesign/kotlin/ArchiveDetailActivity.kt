/*
 * Shows the details of one archived draw, which arrives as a JSON string in the launching intent:
 * start writes it and onCreate reads it back with the same shared Gson instance. onCreate calls
 * restoreLotteryAttributes first, because setToolbar and the draw result view read the colours and
 * lottery it sets. The drawn values are then turned into integers and passed, together with the
 * draw itself, to the result view and the results table.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.TextView
import java.util.Calendar
import java.util.Locale
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.DrawResultView
import ru.evtetra.mobile.redesign.views.NotificationsImageView
import ru.evtetra.mobile.redesign.views.ResultsTableView

class ArchiveDetailActivity : BaseActivity() {

    private var lottery: CMSLottery? = null
    private var item: DrawItem? = null
    /**
     * Both colours stay 0 until restoreLotteryAttributes parses them from the lottery held in
     * preferences.
     */
    private var gameBackgroundColor: Int = 0
    private var gameMainTextColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive_detail)
        // This must run before setToolbar and the result view, which use lottery,
        // gameBackgroundColor and gameMainTextColor.
        restoreLotteryAttributes()
        item = CMSLotteryUtils.GSON.get().fromJson(intent.getStringExtra(ARG_ITEM), DrawItem::class.java)
        setToolbar()
        val nums = ArrayList<Int>()
        val type = GameType.getGameType(item!!.game)
        val strings: ArrayList<String>
        // Pure bingo games build their combination from winningCategories with
        // Helpers.generateCombination. Other games use the stored winningCombination as it is.
        if (type.isPureBingo) {
            strings = Helpers.generateCombination(item!!.winningCategories)
        } else {
            strings = item!!.winningCombination
        }
        for (s in strings) {
            // An entry that does not parse as an integer becomes 0, so nums keeps one value per
            // string. For example, ["5", "x"] gives [5, 0].
            try {
                nums.add(Integer.parseInt(s))
            } catch (e: Exception) {
                nums.add(0)
            }
        }
        (findViewById(R.id.drawResultView) as DrawResultView?)!!.initWithGame(item!!.game, nums, gameBackgroundColor)
        (findViewById(R.id.resultsTableView) as ResultsTableView?)!!.initWithDraw(item)
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        (findViewById(R.id.toolbar) as Toolbar?)!!.setBackgroundColor(gameBackgroundColor)
        val title = (findViewById(R.id.toolbar) as Toolbar?)!!.findViewById(R.id.mytext) as TextView
        // The title is the issue-number text followed by the draw number, formatted for the
        // default locale.
        title.text = String.format(Locale.getDefault(), "%s %d", getString(R.string.issue_number_title), item!!.number)
        title.setTextColor(gameMainTextColor)
        val subTitle = (findViewById(R.id.toolbar) as Toolbar?)!!.findViewById(R.id.subText) as TextView
        subTitle.visibility = View.VISIBLE
        subTitle.setTextColor(gameMainTextColor)
        val c = Calendar.getInstance()
        c.time = item!!.date
        subTitle.text = Helpers.getSubTitleDateString(this, c)
        val close = (findViewById(R.id.toolbar) as Toolbar?)!!.findViewById(R.id.notifications) as NotificationsImageView
        close.setOnClickListener { _ -> onBackPressed() }
        val colors = lottery!!.colors
        val textHeaderColor = colors!!.textMainColor
        // Only an exact, case-sensitive match on "FFFFFF" picks the white back arrow. Any other
        // hex value gets the default arrow.
        if (textHeaderColor!!.hex == "FFFFFF") {
            close.setImage(R.drawable.android_ui_back_white)
        } else {
            close.setImage(R.drawable.android_ui_back)
        }
    }

    private fun restoreLotteryAttributes() {
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(this)
        // Color.parseColor throws IllegalArgumentException if the hex string it gets is not a
        // valid colour.
        gameBackgroundColor = Color.parseColor(CMSLotteryUtils.getGameBackgroundColorAsHex(lottery))
        gameMainTextColor = Color.parseColor(CMSLotteryUtils.getGameTextMainColorAsHex(lottery))
        Log.d("qqq", "" + gameBackgroundColor)
    }

    companion object {

        val ARG_ITEM = "item"

        /**
         * Serialises the draw to JSON under ARG_ITEM so that onCreate can rebuild it.
         */
        fun start(context: Context, item: DrawItem) {
            val intent = Intent(context, ArchiveDetailActivity::class.java)
            intent.putExtra(ARG_ITEM, CMSLotteryUtils.GSON.get().toJson(item))
            context.startActivity(intent)
        }
    }
}
