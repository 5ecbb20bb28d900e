/*
 * Maps a card number from 1 to 52 to its rank label and suit picture, treating the numbers as four
 * blocks of 13: 1 to 13 spades, 14 to 26 hearts, 27 to 39 clubs and 40 to 52 diamonds. Within each
 * block the position gives the rank from ace down to two, so the same position in every block
 * yields the same label. isRed uses the same blocks and is true for hearts and diamonds.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;

import ru.evtetra.mobile.R;

public class TalonHelper {

    /**
     * The first four positions in a block use the ace, king, lady and jack letter resources, and
     * the rest are digit strings. For example, 28 is the second position of the third block, so it
     * gets the king letter. Numbers outside 1 to 52 give an empty string, and a null number throws
     * when unboxed.
     */
    public static String setLetter(Context context, Integer itemNumber) {
        String resultLetter;
        switch (itemNumber) {
            case 1:
            case 14:
            case 27:
            case 40:
                resultLetter = context.getString(R.string.ace_first_letter);
                break;
            case 2:
            case 15:
            case 28:
            case 41:
                resultLetter = context.getString(R.string.king_first_letter);
                break;
            case 3:
            case 16:
            case 29:
            case 42:
                resultLetter = context.getString(R.string.lady_first_letter);
                break;
            case 4:
            case 17:
            case 30:
            case 43:
                resultLetter = context.getString(R.string.jack_first_letter);
                break;
            case 5:
            case 18:
            case 31:
            case 44:
                resultLetter = "10";
                break;
            case 6:
            case 19:
            case 32:
            case 45:
                resultLetter = "9";
                break;
            case 7:
            case 20:
            case 33:
            case 46:
                resultLetter = "8";
                break;
            case 8:
            case 21:
            case 34:
            case 47:
                resultLetter = "7";
                break;
            case 9:
            case 22:
            case 35:
            case 48:
                resultLetter = "6";
                break;
            case 10:
            case 23:
            case 36:
            case 49:
                resultLetter = "5";
                break;
            case 11:
            case 24:
            case 37:
            case 50:
                resultLetter = "4";
                break;
            case 12:
            case 25:
            case 38:
            case 51:
                resultLetter = "3";
                break;
            case 13:
            case 26:
            case 39:
            case 52:
                resultLetter = "2";
                break;
            default:
                resultLetter = "";
                break;
        }
        return resultLetter;
    }

    public static boolean isRed(Integer itemNumber) {
        // True from 14 to 26 and from 40 up: 20 gives true; 28 fails both sides of the OR and
        // gives false; 45 gives true.
        return itemNumber > 13 && (itemNumber < 27 || itemNumber > 39);
    }

    public static Integer getImage(Integer itemNumber) {
        Integer mPlayingCardRes;
        // Only the upper bounds decide the branch: 0 or less falls into spades and anything above
        // 39, including 53, into diamonds, whereas setLetter returns an empty string for those
        // numbers.
        if (itemNumber <= 13) {
            mPlayingCardRes = R.drawable.prikup_suit_spades;
        } else if (itemNumber > 13 && itemNumber <= 26) {
            mPlayingCardRes = R.drawable.prikup_suit_hearts;
        } else if (itemNumber >= 27 && itemNumber <= 39) {
            mPlayingCardRes = R.drawable.prikup_suit_clubs;
        } else {
            mPlayingCardRes = R.drawable.prikup_suit_diamonds;
        }

        return mPlayingCardRes;
    }

    /**
     * Uses the same block boundaries as getImage but returns the _bw drawables.
     */
    public static Integer getImageGray(Integer itemNumber) {
        Integer mPlayingCardRes;
        if (itemNumber <= 13) {
            mPlayingCardRes = R.drawable.android_prikup_suit_spades_bw;
        } else if (itemNumber > 13 && itemNumber <= 26) {
            mPlayingCardRes = R.drawable.android_prikup_suit_hearts_bw;
        } else if (itemNumber >= 27 && itemNumber <= 39) {
            mPlayingCardRes = R.drawable.android_prikup_suit_clubs_bw;
        } else {
            mPlayingCardRes = R.drawable.android_prikup_suit_diamonds_bw;
        }
        return mPlayingCardRes;
    }
}
