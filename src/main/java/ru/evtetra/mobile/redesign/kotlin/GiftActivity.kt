/*
 * Shows the gift screen for a Bet passed in the intent and hands the finished recipient number to
 * PayActivity. Countries come from mainRepo asynchronously and fill three parallel lists. The
 * selected index, number, links those lists to the picker dialog, the phone field and the continue
 * button. Until the list arrives, the picker does nothing and the button stays disabled. Both
 * subscriptions live in disposables and are cleared in onDestroy.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.PayActivity
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet
import ru.evtetra.mobile.redesign.kotlin.models.other.Countries
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers

/**
 * Gift purchase: the user enters the recipient's phone number, with the country dialling code
 * chosen from the server's list, and the bet goes on to payment as a gift to that number.
 */
class GiftActivity : BaseActivity() {

    @Inject
    lateinit var mainRepo: MainRepo

    /**
     * Holds the text watcher and the country request, so neither callback runs after the activity
     * is destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Parallel lists in the server's order; number is the selected index into all three.
     */
    private lateinit var countriesNames: ArrayAdapter<String>
    private val countriesCodes = ArrayList<Int>()
    private val countriesLengths = ArrayList<Int>()
    /**
     * Stays 0 until the user picks a row, and is reset to 0 when the countries arrive.
     */
    private var number = 0

    override fun inject() {
        activityComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_gift)

        // Throws if the extra is missing, so the screen must be started through
        // displayFromGameScreen.
        val bet = intent.getSerializableExtra(EXTRA_BET) as Bet
        val phone = findViewById<EditText>(R.id.phone)
        val btContinue = findViewById<TextView>(R.id.btContinue)

        val back = findViewById<ImageView>(R.id.back)
        back.setImageResource(R.drawable.android_ui_back)
        back.setOnClickListener { onBackPressed() }

        val gameType = GameType.getGameType(bet.game)
        if (gameType != null) findViewById<TextView>(R.id.giftTitle).text = gameType.getRusName(this)
        findViewById<TextView>(R.id.giftDescription).setText(R.string.register_phone_number)
        btContinue.setText(R.string.continue_caps)

        // Stays empty until the country request succeeds, so the picker dialog would have no rows
        // before then.
        countriesNames = ArrayAdapter(this, android.R.layout.select_dialog_singlechoice)

        // The number is complete when it has exactly the selected country's length.
        disposables.add(RxTextView.textChanges(phone).subscribe { text ->
            val enabled = countriesLengths.isNotEmpty() && text.length == countriesLengths[number]
            // RxBinding emits the current text on subscribe, so the button starts disabled at
            // alpha 0.3 while countriesLengths is still empty.
            btContinue.isEnabled = enabled
            btContinue.alpha = if (enabled) 1.0f else 0.3f
        })

        findViewById<View>(R.id.countryContainer).setOnClickListener {
            // Tapping the country field before the list has loaded does nothing.
            if (countriesCodes.isNotEmpty()) {
                AlertDialog.Builder(this)
                        .setAdapter(countriesNames) { _, which ->
                            number = which
                            setPhoneField()
                        }
                        .show()
            }
        }

        // The recipient is sent as the dialling code followed by the number, e.g. 7 and
        // "9001234567" give "79001234567".
        btContinue.setOnClickListener {
            // number is valid here because the button is only enabled once the lists are
            // non-empty.
            PayActivity.displayFromGiftScreen(this, bet,
                    countriesCodes[number].toString() + phone.text.toString(),
                    intent.getBooleanExtra(EXTRA_NEED_TO_SEND_DEVICE_ID, false))
        }

        disposables.add(mainRepo.getAvailableCountries().subscribe({ countries: Countries ->
            for (country in countries.countries) {
                countriesNames.add(country.name)
                countriesCodes.add(country.defCode)
                countriesLengths.add(country.length)
            }
            // The first country the server returns becomes the default.
            number = 0
            // An empty list leaves the code and country fields as they are, and the button
            // disabled.
            if (countriesCodes.isNotEmpty()) setPhoneField()
        }, { Helpers.redirectOnNetworkError(this) }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Shows the selected country and its code, and clears the number typed for the previous one.
     */
    private fun setPhoneField() {
        findViewById<TextView>(R.id.country).text = countriesNames.getItem(number)
        findViewById<TextView>(R.id.phone_code).text = "+" + countriesCodes[number]
        val phone = findViewById<EditText>(R.id.phone)
        // The filter caps input at the country's length, so equality in the watcher means the
        // number is full; with length 10, the tenth digit enables the button.
        phone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(countriesLengths[number]))
        // Clearing the text also fires the watcher, which disables the button until a new number
        // is typed in full.
        phone.setText("")
    }

    companion object {
        private const val EXTRA_BET = "bet"
        private const val EXTRA_NEED_TO_SEND_DEVICE_ID = "needToSendDeviceId"

        fun displayFromGameScreen(context: Context, bet: Bet, needToSendDeviceId: Boolean) {
            val i = Intent(context, GiftActivity::class.java)
            i.putExtra(EXTRA_BET, bet)
            i.putExtra(EXTRA_NEED_TO_SEND_DEVICE_ID, needToSendDeviceId)
            context.startActivity(i)
        }
    }
}
