/*
 * Lists the archived draws of one game for a chosen day and passes the picked draw on to
 * CheckTicketActivity. The game name and mode come from Intent extras. The day starts as today and
 * changes through ChooseDateDialog, and every change goes through getDrawsString and then
 * loadDraws. loadDraws swaps in fresh lists and fills them from the archive service, after which
 * setupValues rebuilds the adapter and the count text. The activity itself is the adapter's
 * (String) -> Unit callback, so a tap on a row arrives in invoke.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.choose_draw_activity.*
import retrofit2.Call
import retrofit2.Response
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.dialogs.ChooseDateDialog
import ru.evtetra.mobile.redesign.kotlin.adapters.DrawsRecyclerAdapter
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItems
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers

/**
 * Implementing (String) -> Unit lets this activity be handed directly to DrawsRecyclerAdapter as a
 * function.
 */
class DrawChooseActivity : ThemeSwitcheableActivity(), (String) -> Unit {

    private var gameName: String = ""
    /**
     * Derived from gameName in onCreate. getDrawsString dereferences it with !!, so getGameType
     * must return a type for every name this screen is launched with.
     */
    private var gameType: GameType? = null

    private var drawInfos = ArrayList<DrawItem>()
    /**
     * Filled in step with drawInfos, with one display string for each kept draw.
     */
    private var drawsNames = ArrayList<String>()

    /**
     * Passed on unchanged to CheckTicketActivity, and stays 0 when the extra is absent.
     */
    private var mode: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.choose_draw_activity)
        setSupportActionBar(toolbar)

        back.setOnClickListener { finish() }

        if (intent != null && intent.hasExtra("gameName")) {
            gameName = intent.getStringExtra("gameName")
        }

        gameType = GameType.getGameType(gameName)

        if (intent != null && intent.hasExtra("mode")) {
            mode = intent.getIntExtra("mode", 0)
        }

        drawsList.layoutManager = LinearLayoutManager(this)
        // This first call runs with empty lists, so the count shows the no-draws text until the
        // first response arrives.
        setupValues()

        openCalendar.setOnClickListener { showDatePickerDialog() }

        dateText.text = getString(R.string.today_date, Helpers.getDrawDateString(this))

        val c = Calendar.getInstance()
        loadDraws(getDrawsString(c))
    }

    override fun onResume() {
        super.onResume()

        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this)
        }
    }

    /**
     * A new adapter is built on each call because loadDraws replaces the list objects instead of
     * clearing them.
     */
    internal fun setupValues() {
        drawsList.adapter = DrawsRecyclerAdapter(drawsNames, this)

        val drawsCountText: String

        // Both lists grow together, so checking drawInfos while counting drawsNames gives
        // consistent results; for example, 3 draws show "3 " followed by the plural form for 3.
        if (drawInfos.size != 0) {
            drawsCountText = "${drawsNames.size} " + resources.getQuantityString(R.plurals.draw, drawsNames.size)
        } else {
            drawsCountText = getString(R.string.no_draws_for_selected_period)
        }

        drawsCount.text = drawsCountText
    }

    private fun showDatePickerDialog() {
        val pickerDialog = ChooseDateDialog(this)
        pickerDialog.show()
        pickerDialog.setOnDateChosenListener(ChooseDateDialog.OnDateChosenListener { c ->
            dateText.text = Helpers.getDrawDateString(this, c)
            loadDraws(getDrawsString(c))
        })
    }

    // Builds a yyyy-MM-dd date; for bingo games a Sunday is moved back to Saturday
    private fun getDrawsString(c: Calendar): String {
        if (gameType!!.isBingo()) {
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                c.add(Calendar.DAY_OF_MONTH, -1)
            }
        }

        // Calendar months start at 0, hence the +1. Single digits get a leading zero, so month
        // index 2 and day 7 become "03" and "07".
        val month = (c.get(Calendar.MONTH) + 1).toString()
        val day = (c.get(Calendar.DAY_OF_MONTH)).toString()

        return c.get(Calendar.YEAR).toString() + "-" + (if (month.length == 1) ("0" + month) else month) + "-" + (if (day.length == 1) ("0" + day) else day)
    }

    private fun loadDraws(drawsDate: String) {
        val names = ArrayList<String>()
        val infos = ArrayList<DrawItem>()
        // The new lists become current before the request is sent, so a response for an earlier
        // date fails the identity check below and is dropped.
        drawsNames = names
        drawInfos = infos

        Api.enableProgressBar(rootView)

        Api.getService().getDrawsArchive(gameName, drawsDate).enqueue(object : EvtetraCallback<DrawItems>(this) {
            override fun onSuccessfulResponse(call: Call<DrawItems>?, response: Response<DrawItems>?) {
                Api.disableProgressBar(rootView)

                val drawItem = response?.body()

                // A null body or a superseded request leaves the lists empty and the screen
                // unchanged.
                if (drawItem != null && names === drawsNames) {

                    for (i in drawItem.draws) {
                        // Null entries are skipped so that the two lists stay aligned; each kept
                        // draw is shown as "№ number, timestamp".
                        if (i != null) {
                            infos.add(i!!)
                            names.add("№ " + i.number + ", " + Helpers.getCurrentTimeStamp(i.date.time))
                        }
                    }

                    setupValues()
                }
            }
        })
    }

    /**
     * Receives the display string of the tapped row and sends it as the "draw" extra. This screen
     * then closes, so pressing back returns past it.
     */
    override fun invoke(drawName: String) {
        startActivity(Intent(this, CheckTicketActivity::class.java)
                .putExtra("gameName", gameName)
                .putExtra("mode", mode as Serializable)
                .putExtra("draw", drawName))

        finish()
    }
}
