/*
 * Shows one winner's details: start() packs a WinnerInfo into the intent, and onCreate reads it
 * back to fill the avatar, name, game description, prize and HTML text. A collapsing app bar fades
 * in the toolbar title as the header scrolls away and swaps the back icon in the dark theme. The
 * avatar loads asynchronously through Picasso and is turned into a circle once the load succeeds.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.text.Html
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlinx.android.synthetic.main.activity_winner.*
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.winners.Gender
import ru.evtetra.mobile.redesign.kotlin.models.winners.WinnerInfo
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.NestedScrollViewBehavior
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class WinnerActivity : ThemeSwitcheableActivity() {
    companion object {
        /**
         * Intent key written by start() and read back in onCreate, so both must use this same
         * constant.
         */
        val EXTRA_WINNER = "winner"

        /**
         * Only entry point that supplies the extra; launching the activity any other way makes the
         * cast in onCreate fail.
         */
        fun start(context: Context, winner: WinnerInfo) {
            val intent = Intent(context, WinnerActivity::class.java)
            intent.putExtra(EXTRA_WINNER, winner)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner)
        setSupportActionBar(toolbar)

        with(toolbar!!) {
            // Color 0 is fully transparent ARGB, so the app bar content shows through the toolbar.
            setBackgroundColor(0)
        }

        close!!.setOnClickListener { finish() }

        (mainAppbar!!.layoutParams as CoordinatorLayout.LayoutParams).behavior = NestedScrollViewBehavior()
        // verticalOffset runs from 0 (expanded) down to minus totalScrollRange (collapsed), so
        // abs(offset/range) is the collapsed fraction from 0 to 1.
        mainAppbar!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Title fades in only during the last fifth of the collapse
            toolbarText!!.alpha = Math.abs(verticalOffset / appBarLayout.totalScrollRange.toFloat()) * 5 - 4
            // Reuses the title alpha: above 0.9 means more than 98% collapsed, e.g. a fraction of
            // 0.99 gives 0.95, and only then does the dark theme get the white back icon.
            if (PreferencesHelper.isDarkTheme() && (Math.abs(verticalOffset / appBarLayout.totalScrollRange.toFloat()) * 5 - 4) > 0.9f) {
                close!!.setImageResource(R.drawable.android_ui_back_white)
            } else {
                close!!.setImageResource(R.drawable.android_ui_back)
            }
        })

        val mWinner: WinnerInfo = intent.getSerializableExtra(EXTRA_WINNER) as WinnerInfo
        // Prefers the small image and falls back to the big one; the gender placeholder shows
        // while loading.
        Picasso.with(this).load(mWinner.smallImage ?: mWinner.bigImage)
                .placeholder(if (mWinner.gender == Gender.FEMALE) R.drawable.android_ui_avatar_winner_info_female else R.drawable.android_ui_avatar_winner_info_male)
                .into(avatar!!, object : Callback {
                    override fun onSuccess() {
                        // Assumes Picasso has just set a BitmapDrawable on the view.
                        val imageBitmap = (avatar!!.drawable as BitmapDrawable).bitmap
                        val imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap)
                        // Half the smaller side, so a 200×150 bitmap gets radius 75.
                        imageDrawable.cornerRadius = (minOf(imageBitmap.width, imageBitmap.height) / 2f)
                        // Makes the drawable draw as a circle (or ellipse) inside the view.
                        imageDrawable.isCircular = true
                        avatar!!.setImageDrawable(imageDrawable)
                    }
                    override fun onError() {
                        avatar!!.setImageResource(if (mWinner.gender == Gender.FEMALE) R.drawable.android_ui_avatar_winner_info_female else R.drawable.android_ui_avatar_winner_info_male)
                    }
                })
        name!!.text = mWinner.name

        val descriptionVal: String
        // A missing or unrecognised game code makes this a sale entry rather than a win.
        if (mWinner.game == null || GameType.getGameType(mWinner.game) == null) {
            descriptionVal = getString(R.string.sale)
        } else {
            var game = GameType.getGameType(mWinner.game).getRusName(this@WinnerActivity)
            // Adds guillemets unless the name already starts or ends with one, so X becomes «X»;
            // the draw suffix appears only for a draw number above 0.
            descriptionVal = getString(R.string.winner_start) + (if (game.startsWith("«") || game.endsWith("»")) game else "«" + game + "»") + if (mWinner.draw > 0) getString(R.string.draw_number_holder, mWinner.draw) else ""
        }
        description!!.text = descriptionVal

        val prizeVal: String?
        if (mWinner.prize > 0) {
            val otherSymbols = DecimalFormatSymbols.getInstance()
            otherSymbols.groupingSeparator = ' '
            val df = DecimalFormat("#,###", otherSymbols)
            prizeVal = df.format(mWinner.prize) + " ₽"
        } else {
            prizeVal = mWinner.notMoneyPrize
        }
        prize!!.text = prizeVal

        toolbarText!!.text = mWinner.name

        // fullText is markup and is rendered as styled text, not as raw tags.
        questions!!.text = Html.fromHtml(mWinner.fullText)
    }
}
