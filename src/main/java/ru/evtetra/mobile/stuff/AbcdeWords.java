/*
 * Static, process-wide cache that maps each game to its word item; the map is created empty on
 * first read and can be replaced as a whole. setWord creates an item or updates the existing one
 * in place, and decreaseLetters lowers every letter count by one and sets the prize to 0.
 */
package ru.evtetra.mobile.stuff;

import java.util.ArrayList;
import java.util.HashMap;

import ru.evtetra.mobile.loaders.WordsLoader;

public class AbcdeWords {

    private static HashMap<GameType, WordsLoader.WordItem> WORDS;

    public static HashMap<GameType, WordsLoader.WordItem> getWords() {
        if (WORDS == null) {
            WORDS = new HashMap<>();
        }

        return WORDS;
    }

    public static WordsLoader.WordItem getWordItem(GameType game) {
        return getWords().get(game);
    }

    /**
     * Replaces the whole map; passing null makes the next getWords call start a new empty map.
     */
    public static void setWords(HashMap<GameType, WordsLoader.WordItem> words) {
        WORDS = words;
    }

    public static void setWord(GameType game, ArrayList<Integer> letterCounts) {
        if (getWordItem(game) == null) {
            // A game with no item gets a new one built with a first argument of 0 and the given
            // counts.
            getWords().put(game, new WordsLoader.WordItem(0, letterCounts));
        } else {
            getWordItem(game).setLetterCounts(letterCounts);
        }
    }

    /**
     * Does nothing if the cache was never created or has no item for the game, and unlike the
     * getters it does not create the map. The counts go into a new list, so [3,1,0] becomes
     * [2,0,-1].
     */
    public static void decreaseLetters(GameType game) {
        if (WORDS != null && WORDS.get(game) != null) {
            ArrayList<Integer> listCounts = WORDS.get(game).getLetterCounts();
            ArrayList<Integer> newListCounts = new ArrayList<>();

            for (Integer count : listCounts) {
                newListCounts.add(count - 1);
            }
            WORDS.get(game).setLetterCounts(newListCounts);

            WORDS.get(game).setPrize(0);
        }
    }
}
