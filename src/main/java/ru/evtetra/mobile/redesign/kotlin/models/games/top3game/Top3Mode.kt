/*
 * Defines the eight Top3 modes, each pairing a numeric code and a selection count with a title and
 * a description string resource, and resolves incoming numeric codes back to a mode.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.top3game

import java.io.Serializable

import ru.evtetra.mobile.R

enum class Top3Mode(val mode: Int, val selected: Int, val stringId: Int, val descriptionId: Int): Serializable {
    EXACT3(4, 3, R.string.EXACT3, R.string.top3_exact3_description),
    ANY3(7, 3, R.string.ANY3, R.string.top3_any3_description),
    EXACTANY3(11, 3, R.string.EXACTANY3, R.string.top3_exactany3_description),
    FIRST2(5, 2, R.string.FIRST2, R.string.top3_first2_description),
    LAST2(6, 2, R.string.LAST2, R.string.top3_last2_description),
    ANY2(2, 2, R.string.ANY2, R.string.top3_any2_description),
    COMBO(9, 3, R.string.COMBO, R.string.top3_combo_description),
    EXACT1(1, 1, R.string.EXACT1, R.string.top3_exect1_description);

    companion object {
        /**
         * Each mode's own code maps back to that mode, and 12, 8 and 10 also resolve to ANY3,
         * EXACTANY3 and COMBO; any other code, such as 3 or 0, returns defaultIfNull.
         */
        fun getByIndex(index: Int, defaultIfNull: Top3Mode): Top3Mode {
            when (index) {
                1 -> return EXACT1
                2 -> return ANY2
                4 -> return EXACT3
                5 -> return FIRST2
                6 -> return LAST2
                7, 12 -> return ANY3
                8, 11 -> return EXACTANY3
                9, 10 -> return COMBO
                else -> return defaultIfNull
            }
        }
    }
}
