/*
 * Converts lottery prize-tier data into WinningCategory lists and builds the display label for
 * each tier of each GameType. The three parse functions each copy amount, count of wins and
 * category number from a different source: Winner objects, Category objects or a JSON string.
 * getNameByPosition dispatches on GameType to a private label builder, most of which map a 1-based
 * position to a fixed match string. getCount gives a per-game count, and getCatNumberKeno gives
 * the reverse of the Keno label table (label text to position), so both Keno functions must build
 * labels the same way.
 */
package ru.evtetra.mobile.redesign.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import org.json.JSONObject
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.redesign.kotlin.models.archive.Category
import ru.evtetra.mobile.redesign.kotlin.models.archive.Winner
import ru.evtetra.mobile.redesign.kotlin.models.archive.WinningCategory
import ru.evtetra.mobile.redesign.stuff.GameType

/**
 * Holds no state. Functions read resources either through the passed Context or through
 * EvtetraApp.context, so results depend on the current locale and theme.
 */
@Suppress("NAME_SHADOWING")
object WinningCategoriesHelper {


    /**
     * Returns a new list of the same length and order as winners. Fields come from Winner's
     * destructuring components: the first becomes countWins, the second amount, and the fourth
     * winCat; the third is ignored. An empty input gives an empty list.
     */
    fun parseWinners(winners : ArrayList<Winner>) : ArrayList<WinningCategory> {
        val winningCategories = ArrayList<WinningCategory>()
        winners.forEach { winner ->
            val (participants, amount, _, category) = winner
            val winningCategory = WinningCategory()
            winningCategory.amount = amount
            winningCategory.countWins = participants
            winningCategory.winCat = category
            winningCategories.add(winningCategory)
        }
        return winningCategories
    }

    /**
     * Same copy as parseWinners but from Category components: the first becomes winCat, the second
     * amount, and the third countWins. Output order follows the input.
     */
    fun parseWinningCategories(categories : ArrayList<Category>) : ArrayList<WinningCategory> {
        val winningCategories = ArrayList<WinningCategory>()
        categories.forEach { category ->
            val (number, prize, prizesCount) = category
            val winningCategory = WinningCategory()
            winningCategory.amount = prize
            winningCategory.countWins = prizesCount
            winningCategory.winCat = number
            winningCategories.add(winningCategory)
        }
        return winningCategories
    }

    /**
     * Expects a JSON object whose "main" array holds the tiers. Any exception while reading the
     * outer structure or "winCat" (missing "main", a non-object entry, a non-integer winCat)
     * discards everything parsed so far and returns an empty list.
     */
    fun parseWinningCategories(str: String): ArrayList<WinningCategory> {
        val winningCategoryList = ArrayList<WinningCategory>()
        try {
            val jsonObject = JSONObject(str)
            val winningCategories = jsonObject.getJSONArray("main")
            for (i in 0 until winningCategories.length()) {
                val c = winningCategories.getJSONObject(i)
                val winningCategory = WinningCategory()
                // Entries without "winCat" are skipped silently, so the result can be shorter than
                // the JSON array.
                if (c.has("winCat")) {
                    winningCategory.winCat = c.getInt("winCat")
                    // Missing amount or countWins default to 0 rather than failing the entry.
                    winningCategory.amount = c.optLong("amount", 0)
                    winningCategory.countWins = c.optInt("countWins", 0)
                    try {
                        // JSONObject's get throws when "numbers" is absent; the catch below turns
                        // that into "0".
                        val numbers = c["numbers"]
                        if (numbers is String) {
                            // matches() needs the whole string to be Cyrillic letters. "три"
                            // becomes "0", while "3 шара" or "12" is kept as is.
                            val regex = "[а-яА-Я]+".toRegex()
                            winningCategory.numbers =
                                    if (regex.matches(numbers as CharSequence)){
                                        "0"
                                    }else{
                                        numbers
                                    }

                        } else if (numbers is Int) {
                            winningCategory.numbers = numbers.toString()
                        }
                    } catch (e: Exception) {
                        winningCategory.numbers = "0"
                    }
                    // altPrize defaults to an empty string when absent.
                    winningCategory.altPrize = c.optString("altPrize", "")
                    winningCategoryList.add(winningCategory)
                }
            }
        } catch (e: Exception) {
            return ArrayList()
        }
        return winningCategoryList
    }


    /**
     * Returns a fixed count per game; only KENO and G4x20 depend on size. Example: KENO with size
     * 40 gives 42, and with size 38 gives 37; G4x20 with size 19 gives 12, and with size 20 gives
     * 21. The when covers every GameType, so the nullable return type is never null here.
     */
    fun getCount(type : GameType, size : Int) : Int? = when (type) {
        GameType.G5x36,
        GameType.NY5x36     -> 4
        GameType.G6x45,
        GameType.G7x49,
        GameType.LOTO12x24,
        GameType.G6x49,
        GameType.TALON,
        GameType.G6x36,
        GameType.NY6x45,
        GameType.G5x36PLUS  -> 5
        GameType.DUEL       -> 8
        GameType.RUSLOTTO   -> 27
        GameType.GZHL       -> 25
        GameType.ZP         -> 26
        // The 42/37 split matches getCatNumberKeno, which adds five positions (39 to 43) only for
        // new draws.
        GameType.KENO       -> {
            if (size > 38) 42 else 37
        }
        GameType.TOP3       -> 13
        GameType.RAPIDO     -> 9
        GameType.MATCHBALL  -> 10
        GameType.G4x20      -> {
            if (size < 20) 12 else 21
        }
    }

    /**
     * Wraps the plain-text builders in an uncoloured SpannableString; only TOP3 and G4x20 return
     * text with colour spans. Plain builders return an empty string for an unknown position, but
     * the TOP3 and G4x20 builders index or span the text and can throw instead.
     */
    fun getNameByPosition(context : Context, type : GameType, position : Int, isNewDraw : Boolean?) : SpannableString? = when (type) {
        GameType.G6x45,
        GameType.NY6x45     -> SpannableString(getNameByPosition6x45(position))
        GameType.G5x36,
        GameType.NY5x36     -> SpannableString(getNameByPosition5x36(position))
        GameType.G7x49      -> SpannableString(getNameByPosition7x49(position))
        GameType.G6x36      -> SpannableString(getNameByPosition6x36(position))
        GameType.G5x36PLUS  -> SpannableString(getNameByPosition5x36Plus(position))
        GameType.G6x49      -> SpannableString(getNameByPosition6x49(context, position))
        GameType.GZHL,
        GameType.RUSLOTTO,
        GameType.ZP         -> SpannableString(getNameByPositionFull(context, position))
        GameType.DUEL       -> SpannableString(getNameByPositionDuel(position))
        GameType.TALON      -> SpannableString(getNameByPositionTalon(position))
        GameType.TOP3       -> getNameByPositionTop3(context, position)
        GameType.RAPIDO     -> SpannableString(getNameByPositionRapido(position))
        GameType.MATCHBALL  -> SpannableString(getNameByPositionMatchballPlus(position))
        GameType.G4x20      -> {
            // isNewDraw must be non-null for G4x20, or the !! throws. True selects the 12-tier
            // combined layout and false selects the 21-tier one.
            if (isNewDraw!!) {
                getNameByPosition4x20New(context, position)
            } else {
                getNameByPosition4x20(position)
            }
        }
        GameType.LOTO12x24  -> SpannableString(getNameByPosition12x24(context, position))
        GameType.KENO       -> SpannableString(getNameByPositionKeno(context, position))
    }

    /**
     * Position 1 is the top tier, and each later position is one fewer matched number. Any other
     * position, including null, gives an empty label.
     */
    private fun getNameByPosition6x45(position : Int?) : String = when (position) {
        1 -> "6"
        2 -> "5"
        3 -> "4"
        4 -> "3"
        5 -> "2"
        else -> ""
    }

    private fun getNameByPosition7x49(position : Int?) : String = when (position) {
        1 -> "7"
        2 -> "6"
        3 -> "5"
        4 -> "4"
        5 -> "3"
        else -> ""
    }

    private fun getNameByPosition5x36(position : Int?) : String = when (position) {
        1 -> "5"
        2 -> "4"
        3 -> "3"
        4 -> "2"
        else -> ""
    }

    /**
     * Position 1 adds the extra ball ("5 + 1"). The plain match counts start at position 2.
     */
    private fun getNameByPosition5x36Plus(position : Int?) : String = when (position) {
        1 -> "5 + 1"
        2 -> "5"
        3 -> "4"
        4 -> "3"
        5 -> "2"
        else -> ""
    }

    /**
     * Labels read as main matches plus bonus matches. The order is not monotonic: position 10 ("2
     * + 0") comes after the bonus-only tiers.
     */
    private fun getNameByPositionMatchballPlus(position : Int?) : String = when (position) {
        1 -> "5 + 1"
        2 -> "5 + 0"
        3 -> "4 + 1"
        4 -> "4 + 0"
        5 -> "3 + 1"
        6 -> "3 + 0"
        7 -> "2 + 1"
        8 -> "1 + 1"
        9 -> "0 + 1"
        10 -> "2 + 0"
        else -> ""
    }

    /**
     * Position 2 appends the localized plus_bonus_ball text directly after the digit, with no
     * separator added here.
     */
    private fun getNameByPosition6x49(context : Context, position : Int?) : String = when (position) {
        1 -> "6"
        2 -> "5" + context.getString(R.string.plus_bonus_ball)
        3 -> "5"
        4 -> "4"
        5 -> "3"
        else -> ""
    }

    private fun getNameByPosition6x36(position : Int?) : String = when (position) {
        1 -> "6"
        2 -> "5"
        3 -> "4"
        4 -> "3"
        5 -> "2"
        else -> ""
    }

    /**
     * Formats the position into the tour_name resource, so the label is a tour number rather than
     * a match count.
     */
    private fun getNameByPositionFull(context : Context, position : Int?) : String {
        return context.getString(R.string.tour_name, position)
    }

    /**
     * Each label is a pair of match counts. Positions run from 1 ("2+2") to 8 ("0+1").
     */
    private fun getNameByPositionDuel(position : Int?) : String = when (position) {
        1 -> "2+2"
        2 -> "1+2"
        3 -> "2+1"
        4 -> "0+2"
        5 -> "2+0"
        6 -> "1+1"
        7 -> "1+0"
        8 -> "0+1"
        else -> ""
    }

    private fun getNameByPositionTalon(position : Int?) : String = when (position) {
        1 -> "8"
        2 -> "7"
        3 -> "6"
        4 -> "5"
        5 -> "4"
        else -> ""
    }

    /**
     * Position indexes top3_result_values 1-based, so it must be between 1 and the array size. The
     * span ends below are fixed character offsets into that localized text; a translation shorter
     * than an end offset makes setSpan throw. Positions above 13 get no span.
     */
    private fun getNameByPositionTop3(context : Context, position : Int) : SpannableString {
        val top3names = context.resources.getStringArray(R.array.top3_result_values)
        val color1 = ContextCompat.getColor(EvtetraApp.context, R.color.button)
        val color2 = ContextCompat.getColor(EvtetraApp.context, R.color.red_dark)
        val color3 = ContextCompat.getColor(EvtetraApp.context, R.color.blue_dark)
        val spannableString = SpannableString(top3names[position - 1])
        when (position) {
            // Spans use flag 0 and are applied in the order shown. Where two are set, the second
            // starts one character after the first ends, leaving that character uncoloured.
            // Example: position 4 colours 0 to 27 with button and 28 to 44 with red_dark.
            1    -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 7, 0)
            2    -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 5, 0)
            4    -> {
                spannableString.setSpan(ForegroundColorSpan(color1), 0, 27, 0)
                spannableString.setSpan(ForegroundColorSpan(color2), 28, 44, 0)
            }
            3    -> {
                spannableString.setSpan(ForegroundColorSpan(color1), 0, 27, 0)
                spannableString.setSpan(ForegroundColorSpan(color3), 28, 48, 0)
            }
            6    -> {
                spannableString.setSpan(ForegroundColorSpan(color1), 0, 15, 0)
                spannableString.setSpan(ForegroundColorSpan(color2), 16, 32, 0)
            }
            5    -> {
                spannableString.setSpan(ForegroundColorSpan(color1), 0, 15, 0)
                spannableString.setSpan(ForegroundColorSpan(color3), 16, 36, 0)
            }
            10   -> {
                spannableString.setSpan(ForegroundColorSpan(color1), 0, 22, 0)
                spannableString.setSpan(ForegroundColorSpan(color2), 23, 39, 0)
            }
            7    -> {
                spannableString.setSpan(ForegroundColorSpan(color1), 0, 22, 0)
                spannableString.setSpan(ForegroundColorSpan(color3), 23, 43, 0)
            }
            9    -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 17, 0)
            8    -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 14, 0)
            11   -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 15, 0)
            12   -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 7, 0)
            13   -> spannableString.setSpan(ForegroundColorSpan(color1), 0, 5, 0)
        }
        return spannableString
    }

    /**
     * Labels alternate between a match count with the extra ball ("+1") and without it, from 8+1
     * at position 1 down to 4+1 at position 9.
     */
    private fun getNameByPositionRapido(position : Int?) = when (position) {
        1    -> "8+1"
        2    -> "8"
        3    -> "7+1"
        4    -> "7"
        5    -> "6+1"
        6    -> "6"
        7    -> "5+1"
        8    -> "5"
        9    -> "4+1"
        else -> ""
    }


    /**
     * or_additional_prize is formatted with two empty arguments and placed between the two counts.
     * Example: position 1 gives "0 " + that text + "12"; each label's two numbers add up to 12.
     */
    private fun getNameByPosition12x24(context : Context, position : Int?) : String = when (position) {
        1 -> "0 " + context.getString(R.string.or_additional_prize, "", "") + "12"
        2 -> "1 " + context.getString(R.string.or_additional_prize, "", "") + "11"
        3 -> "2 " + context.getString(R.string.or_additional_prize, "", "") + "10"
        4 -> "3 " + context.getString(R.string.or_additional_prize, "", "") + "9"
        5 -> "4 " + context.getString(R.string.or_additional_prize, "", "") + "8"
        else -> ""
    }

    /**
     * Uses the 21-tier layout. Position must be between 1 and 21, because an unmatched position
     * leaves an empty string and setting a span over 0 to 1 on it throws.
     */
    private fun getNameByPosition4x20(position : Int?) : SpannableString {
        var range = SpannableString("")
        when (position) {
            1    -> range = SpannableString("4+4")
            2    -> range = SpannableString("4+3")
            3    -> range = SpannableString("3+4")
            4    -> range = SpannableString("4+2")
            5    -> range = SpannableString("2+4")
            6    -> range = SpannableString("4+1")
            7    -> range = SpannableString("1+4")
            8    -> range = SpannableString("4+0")
            9    -> range = SpannableString("0+4")
            10   -> range = SpannableString("3+3")
            11   -> range = SpannableString("3+2")
            12   -> range = SpannableString("2+3")
            13   -> range = SpannableString("3+1")
            14   -> range = SpannableString("1+3")
            15   -> range = SpannableString("3+0")
            16   -> range = SpannableString("0+3")
            17   -> range = SpannableString("2+2")
            18   -> range = SpannableString("2+1")
            19   -> range = SpannableString("1+2")
            20   -> range = SpannableString("2+0")
            21   -> range = SpannableString("0+2")
        }
        // The first character is coloured yellow_combination and the rest button. Example: for
        // "4+3", "4" is yellow and "+3" is button.
        range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.yellow_combination)), 0, 1, 0) //ЗДЕСЬ ИДЕТ ЦВЕТОВАЯ РАСКРАСКА ЧАСТИ ИНФОРМАЦИИ
        range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.button)), 1, range.length, 0)
        return range
    }

    /**
     * Uses the 12-tier layout, where mirrored pairs share one label joined by the
     * or_additional_prize text. Position must be between 1 and 12 for the same empty-string reason
     * as getNameByPosition4x20.
     */
    private fun getNameByPosition4x20New(context : Context, position : Int?) : SpannableString {
        var range = SpannableString("")
        val or = context.getString(R.string.or_additional_prize, "", "")
        when (position) {
            1    -> range = SpannableString("4+4")
            2    -> range = SpannableString("4+3" + or + "3+4")
            3    -> range = SpannableString("4+2" + or + "2+4")
            4    -> range = SpannableString("4+1" + or + "1+4")
            5    -> range = SpannableString("4+0" + or + "0+4")
            6    -> range = SpannableString("3+3")
            7    -> range = SpannableString("3+2" + or + "2+3")
            8    -> range = SpannableString("3+1" + or + "1+3")
            9    -> range = SpannableString("3+0" + or + "0+3")
            10   -> range = SpannableString("2+2")
            11   -> range = SpannableString("2+1" + or + "1+2")
            12   -> range = SpannableString("2+0" + or + "0+2")
        }

        range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.yellow_combination)), 0, 1, 0) //ЗДЕСЬ ИДЕТ ЦВЕТОВАЯ РАСКРАСКА ЧАСТИ ИНФОРМАЦИИ
        // Every label starts with a three-character pair, so offsets 0 to 3 are always valid for a
        // matched position.
        range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.button)), 1, 3, 0)
        // Only combined labels are longer than 3. start is 3, the length of the first pair.
        // Example for "4+3" + or + "3+4": 0 to 1 is yellow, 1 to 3 button, 3 to 3+or.length
        // button, the next character yellow and the last two button.
        if (range.isNotEmpty() && range.length > 3) {
            val start = 3
            range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.button)), start, start + or.length, 0)
            range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.yellow_combination)), start + or.length, start + or.length + 1, 0)
            range.setSpan(ForegroundColorSpan(ContextCompat.getColor(EvtetraApp.context, R.color.button)), start + or.length + 1, start + or.length + 3, 0)
        }

        return range
    }

    /**
     * Positions are not in label order; each maps to "hits out_of picks". The !! throws on a null
     * position before the lookup. Unknown positions give an empty label.
     */
    private fun getNameByPositionKeno(context : Context, position : Int?) : String {
        val or = " " + context.getString(R.string.out_of) + " "
        Log.d("DRE", "" + position!!)
        return when (position) {
            2    -> "10" + or + "10"
            3    -> "9" + or + "10"
            5    -> "8" + or + "10"
            8    -> "7" + or + "10"
            12   -> "6" + or + "10"
            17   -> "5" + or + "10"
            39   -> "4" + or + "10"
            35   -> "0" + or + "10"
            4    -> "9" + or + "9"
            6    -> "8" + or + "9"
            9    -> "7" + or + "9"
            13   -> "6" + or + "9"
            18   -> "5" + or + "9"
            40   -> "4" + or + "9"
            36   -> "0" + or + "9"
            7    -> "8" + or + "8"
            10   -> "7" + or + "8"
            14   -> "6" + or + "8"
            19   -> "5" + or + "8"
            41   -> "4" + or + "8"
            37   -> "0" + or + "8"
            11   -> "7" + or + "7"
            15   -> "6" + or + "7"
            20   -> "5" + or + "7"
            23   -> "4" + or + "7"
            42   -> "3" + or + "7"
            38   -> "0" + or + "7"
            16   -> "6" + or + "6"
            21   -> "5" + or + "6"
            24   -> "4" + or + "6"
            27   -> "3" + or + "6"
            22   -> "5" + or + "5"
            25   -> "4" + or + "5"
            28   -> "3" + or + "5"
            26   -> "4" + or + "4"
            29   -> "3" + or + "4"
            31   -> "2" + or + "4"
            30   -> "3" + or + "3"
            32   -> "2" + or + "3"
            33   -> "2" + or + "2"
            43   -> "1" + or + "2"
            34   -> "1" + or + "1"
            else -> ""
        }
    }

    /**
     * Builds the inverse of getNameByPositionKeno: each label maps to its position. The keys must
     * be built with the same spacing around out_of, or label lookups will miss. LinkedHashMap
     * keeps insertion order, so iteration goes by picks from 10 down to 1, with higher hits first.
     */
    fun getCatNumberKeno(context : Context, isNewDraw : Boolean) : LinkedHashMap<String, Int> {
        val or = " " + context.getString(R.string.out_of) + " "
        val map = LinkedHashMap<String, Int>()
        map["10" + or + "10"] = 2
        map["9" + or + "10"] = 3
        map["8" + or + "10"] = 5
        map["7" + or + "10"] = 8
        map["6" + or + "10"] = 12
        map["5" + or + "10"] = 17
        // Entries with positions 39 to 43 exist only for new draws and are inserted in place,
        // keeping display order. Example: with isNewDraw false, "4 out_of 10" is absent and "5
        // out_of 10" is followed by "0 out_of 10".
        if (isNewDraw) {
            map["4" + or + "10"] = 39
        }
        map["0" + or + "10"] = 35
        map["9" + or + "9"] = 4
        map["8" + or + "9"] = 6
        map["7" + or + "9"] = 9
        map["6" + or + "9"] = 13
        map["5" + or + "9"] = 18
        if (isNewDraw) {
            map["4" + or + "9"] = 40
        }

        map["0" + or + "9"] = 36
        map["8" + or + "8"] = 7
        map["7" + or + "8"] = 10
        map["6" + or + "8"] = 14
        map["5" + or + "8"] = 19
        if (isNewDraw) {
            map["4" + or + "8"] = 41
        }
        map["0" + or + "8"] = 37
        map["7" + or + "7"] = 11
        map["6" + or + "7"] = 15
        map["5" + or + "7"] = 20
        map["4" + or + "7"] = 23
        if (isNewDraw) {
            map["3" + or + "7"] = 42
        }
        map["0" + or + "7"] = 38
        map["6" + or + "6"] = 16
        map["5" + or + "6"] = 21
        map["4" + or + "6"] = 24
        map["3" + or + "6"] = 27
        map["5" + or + "5"] = 22
        map["4" + or + "5"] = 25
        map["3" + or + "5"] = 28
        map["4" + or + "4"] = 26
        map["3" + or + "4"] = 29
        map["2" + or + "4"] = 31
        map["3" + or + "3"] = 30
        map["2" + or + "3"] = 32
        map["2" + or + "2"] = 33
        if (isNewDraw) {
            map["1" + or + "2"] = 43
        }
        // The last entry, position 34, is added whether isNewDraw is true or false.
        map["1" + or + "1"] = 34
        return map
    }
}
