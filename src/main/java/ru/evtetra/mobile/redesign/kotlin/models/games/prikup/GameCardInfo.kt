/*
 * Converts between a single card number and its rank and suit, and maps suits to drawable and
 * colour resources. Numbers come in blocks of thirteen per suit group: spades 1–13, hearts 14–26,
 * clubs 27–39, diamonds 40–52. Within a block, ranks follow GameCardType's declaration order from
 * ace to two. getCardInfoFromRealNumber and getCardRealNumber are inverses over 1–52, so both rely
 * on the same group constants and enum order.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.prikup

import ru.evtetra.mobile.R

class GameCardInfo {
    var cardType: GameCardType? = null

    var suitType: GameCardSuitType? = null

    /**
     * Face-up or back-side display state; the methods here do not use it.
     */
    enum class CardTopView {
        CARD_VIEW,
        CARD_BACK;
    }

    companion object {
        /**
         * These group indices set each suit's block of numbers and differ from GameCardSuitType
         * ordinals, so the suit enum's order does not decide numbering.
         */
        private val SPADE_GROUP = 0
        private var HEART_GROUP = 1
        private var CLUB_GROUP = 2
        private var DIAMOND_GROUP = 3
        private var NUMBER_OF_CARDS_IN_EACH_GROUP = 13

        /**
         * Counts whole blocks of thirteen to find the group, leaving a rank position of 1–13; e.g.
         * 27 takes two subtractions, giving group 2 (club) and remainder 1 (ace).
         */
        fun getCardInfoFromRealNumber(number: Int): GameCardInfo {
            var groupNumber = 0
            var tempNumber = number
            // The strict comparison keeps 13 in group 0 as a two of spades instead of rolling over
            // to rank position 0.
            while (tempNumber > NUMBER_OF_CARDS_IN_EACH_GROUP) {
                groupNumber++
                tempNumber -= NUMBER_OF_CARDS_IN_EACH_GROUP
            }

            val cardInfo_r = GameCardInfo()
            // Inputs above 52 reach group 4 or higher, match no branch, and leave suitType null.
            when {
                groupNumber == SPADE_GROUP -> {
                    cardInfo_r.suitType = GameCardSuitType.SPADE
                }
                groupNumber == HEART_GROUP -> {
                    cardInfo_r.suitType = GameCardSuitType.HEART
                }
                groupNumber == CLUB_GROUP -> {
                    cardInfo_r.suitType = GameCardSuitType.CLUB
                }
                groupNumber == DIAMOND_GROUP -> {
                    cardInfo_r.suitType = GameCardSuitType.DIAMOND
                }
            }

            // Remainder 1 maps to ordinal 0 (ACE) and 13 maps to TWO; an input of 0 or below gives
            // a negative index and throws ArrayIndexOutOfBoundsException.
            cardInfo_r.cardType = GameCardType.values()[tempNumber - 1]

            return cardInfo_r
        }

        fun getCMSPictureForSuitSmall(suitType: GameCardSuitType): Int {
            return when (suitType) {
                GameCardSuitType.HEART -> R.drawable.android_prikup_suit_hearts
                GameCardSuitType.DIAMOND -> R.drawable.android_prikup_suit_diamonds
                GameCardSuitType.CLUB -> R.drawable.android_prikup_suit_clubs
                GameCardSuitType.SPADE -> R.drawable.android_prikup_suit_spades
            }
        }

        fun getCMSPictureForSuitLarge(suitType: GameCardSuitType): Int {
            return when (suitType) {
                GameCardSuitType.HEART -> R.drawable.android_prikup_card_suit_hearts
                GameCardSuitType.DIAMOND -> R.drawable.android_prikup_card_suit_diamonds
                GameCardSuitType.CLUB -> R.drawable.android_prikup_card_suit_clubs
                GameCardSuitType.SPADE -> R.drawable.android_prikup_card_suit_spades
            }
        }

        /**
         * Hearts and diamonds get the red colour resource; clubs and spades get black.
         */
        fun getColourIdForSuit(suitType: GameCardSuitType): Int {
            return if (suitType == GameCardSuitType.HEART || suitType == GameCardSuitType.DIAMOND) {
                R.color.red_ruslotto_ball
            } else {
                R.color.black
            }
        }

        /**
         * Adds the suit's block offset to the 1-based rank position; e.g. QUEEN (ordinal 2) of
         * HEART gives 13 + 2 + 1 = 16.
         */
        fun getCardRealNumber(cardType: GameCardType, suitType: GameCardSuitType): Int {
            var sum = 0
            sum += when (suitType) {
                GameCardSuitType.SPADE -> {
                    NUMBER_OF_CARDS_IN_EACH_GROUP * SPADE_GROUP
                }
                GameCardSuitType.HEART -> {
                    NUMBER_OF_CARDS_IN_EACH_GROUP * HEART_GROUP
                }
                GameCardSuitType.CLUB -> {
                    NUMBER_OF_CARDS_IN_EACH_GROUP * CLUB_GROUP
                }
                GameCardSuitType.DIAMOND -> {
                    NUMBER_OF_CARDS_IN_EACH_GROUP * DIAMOND_GROUP
                }
            }
            return cardType.ordinal + 1 + sum
        }
    }
}
