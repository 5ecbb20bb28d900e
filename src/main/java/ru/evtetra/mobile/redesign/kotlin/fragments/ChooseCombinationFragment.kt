/*
 * Lets the user pick a number combination for a game through ChooseCombinationDialog, shows it as
 * text, and publishes it on the default EventBus. The game name is read from the arguments when
 * the view is created, and tapping the enterCombination area opens the dialog preloaded with the
 * previous choice. The dialog's callback either resets the field to its prompt, or stores the
 * numbers and extras, posts Combo (and ExtraCombo for RAPIDO and G5x36PLUS), and renders them. The
 * subscriber methods only receive bus events between onStart and onStop.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.redesign.dialogs.ChooseCombinationDialog
import ru.evtetra.mobile.redesign.kotlin.models.checking.Combo
import ru.evtetra.mobile.redesign.kotlin.models.checking.ExtraCombo
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.views.RobotoTextView

class ChooseCombinationFragment : Fragment() {
    /**
     * Stays null unless the fragment was built with the gameName overload; while null, a tap only
     * shows a warning toast.
     */
    var selectedGame: String? = null
    /**
     * Last main numbers accepted from the dialog; fed back into the dialog on the next open and
     * posted as a Combo.
     */
    var selectedCombo = ArrayList<Int>()
    /**
     * Last extra numbers from the dialog; getRapido dereferences it with !!, so it must be set
     * before that runs.
     */
    var additional : ArrayList<Int>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_combination_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the two-argument newInstance puts gameName, so with the other one the arguments
        // lack it and the value is left untouched.
        if (arguments!!.getString("gameName", null) != null) {
            selectedGame = arguments!!.getString("gameName", null)
        }

        // If the field already shows the prompt text containing in_the_field, the hint below it is
        // hidden.
        if (requireView().findViewById<RobotoTextView>(R.id.selectedCombination).text.toString().contains(getString(R.string.in_the_field))) {
            requireView().findViewById<RobotoTextView>(R.id.hint).visibility = View.GONE
        }

        requireView().findViewById<RelativeLayout>(R.id.enterCombination).setOnClickListener(object: View.OnClickListener {

            override fun onClick(it: View?) {

                if (selectedGame != null) {

                    val dialog = ChooseCombinationDialog(activity)
                    dialog.show()
                    dialog.setGameType(GameType.getGameType(selectedGame))

                    // An empty earlier selection is not passed, so the dialog opens with its own
                    // defaults.
                    if (selectedCombo.size > 0) {
                        dialog.setSelectedCombo(selectedCombo)
                    }

                    if (additional != null && additional!!.size != 0) {
                        dialog.setSelectedPosition(additional)
                    }

                    dialog.setOnCombinationChosenListener(object: ChooseCombinationDialog.OnCombinationChosenListener {

                        override fun OnCombinationChosen(items: ArrayList<Int>, additional: ArrayList<Int>) {
                            var chosenCombination = StringBuilder()

                            if (items.size > 0) {
                                // Because of the leading additional.size != 0, this branch runs
                                // only when extras were chosen and the game is neither RAPIDO nor
                                // G5x36PLUS; a RAPIDO pick with extras, or any pick with no
                                // extras, goes to the else branch.
                                if (additional.size != 0 && ((selectedGame != GameType.RAPIDO.getName() && selectedGame != GameType.G5x36PLUS.getName()) || additional.size == 0)) {
                                    requireView().findViewById<RobotoTextView>(R.id.hint).visibility = View.GONE
                                    requireView().findViewById<RobotoTextView>(R.id.selectedCombination).setTextColor(ContextCompat.getColor(EvtetraApp.context, R.color.black_combination))
                                    requireView().findViewById<RobotoTextView>(R.id.selectedCombination).setText(R.string.choose_combination_in_the_field)
                                } else {
                                    requireView().findViewById<RobotoTextView>(R.id.hint).visibility = View.VISIBLE
                                    // Stored so a later open preloads them and so getCombo and
                                    // getRapido below post the new values.
                                    selectedCombo = items
                                    this@ChooseCombinationFragment.additional = additional

                                    // Called directly rather than through the bus; the argument is
                                    // ignored.
                                    getCombo(true)
                                    if (GameType.getGameType(selectedGame) == GameType.RAPIDO || GameType.getGameType(selectedGame) == GameType.G5x36PLUS) {
                                        // Safe to dereference additional here because it was
                                        // assigned just above.
                                        getRapido("")
                                    }

                                    // single-digit numbers are padded with a leading zero
                                    for (i in items) {
                                        chosenCombination.append(" ").append(if (("$i").length == 1) ("0$i") else ("" + i))
                                    }
                                    // Drops the leading space; for items [3, 15] the builder holds
                                    // " 03 15" and this yields "03 15".
                                    var chosenString = chosenCombination.substring(1, chosenCombination.length)

                                    if (GameType.getGameType(selectedGame) == GameType.RAPIDO || GameType.getGameType(selectedGame) == GameType.G5x36PLUS) {
                                        val countOfRapido = StringBuilder()
                                        for (i in additional) {
                                            // Each extra gets a literal 0 prefix and a trailing
                                            // space, so additional [2] turns "03 15" into "03 15 +
                                            // 02 ".
                                            countOfRapido.append(0).append(i).append(" ")
                                        }

                                        chosenString = chosenCombination.substring(1, chosenCombination.length) + " + " + countOfRapido
                                    }

                                    requireView().findViewById<RobotoTextView>(R.id.selectedCombination).text = chosenString
                                    requireView().findViewById<RobotoTextView>(R.id.selectedCombination).setTextColor(ContextCompat.getColor(EvtetraApp.context, R.color.black_legacy))
                                }
                            } else {
                                // With no main numbers the field returns to its prompt, but
                                // selectedCombo and additional keep their earlier values.
                                requireView().findViewById<RobotoTextView>(R.id.hint).visibility = View.GONE
                                requireView().findViewById<RobotoTextView>(R.id.selectedCombination).setTextColor(ContextCompat.getColor(EvtetraApp.context, R.color.black_combination))
                                requireView().findViewById<RobotoTextView>(R.id.selectedCombination).setText(R.string.choose_combination_in_the_field)
                            }
                        }
                    })
                } else {
                    Toast.makeText(context, R.string.choose_game_warning, Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * Handles any Boolean posted on the default bus while started, replying with the current
     * selectedCombo wrapped in Combo.
     */
    @Subscribe
    fun getCombo(combo : Boolean?) {
        EventBus.getDefault().post(Combo(selectedCombo))
    }

    /**
     * Handles any String event the same way, posting additional as ExtraCombo; throws if no extras
     * have been stored yet.
     */
    @Subscribe
    fun getRapido(rapido : String) {
        EventBus.getDefault().post(ExtraCombo(additional!!))
    }

    companion object {
        fun newInstance(isScanMode: Boolean): ChooseCombinationFragment {
            val f = ChooseCombinationFragment()

            val b = Bundle()
            b.putBoolean("isScanMode", isScanMode)
            f.arguments = b

            return f
        }

        /**
         * gameName is the key onViewCreated reads into selectedGame.
         */
        fun newInstance(isScanMode: Boolean, gameName: String): ChooseCombinationFragment {
            val f = ChooseCombinationFragment()

            val b = Bundle()
            b.putBoolean("isScanMode", isScanMode)
            b.putString("gameName", gameName)
            f.arguments = b

            return f
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop, so both subscriber methods only answer events while
        // the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
