/*
 * Fetches the user's word progress for each game in the background and hands a map from game type
 * to WordItem to the callback on the UI thread. work returns null without auth data or when the
 * client returns no JSON. Otherwise parseResult turns each entry of the "words" array into a prize
 * and a list of per-letter counts. onPostExecute passes whatever work produced, null included, to
 * the callback.
 */
package ru.evtetra.mobile.loaders;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.GameType;

public class WordsLoader extends BaseTask<Void, Void, HashMap<GameType, WordsLoader.WordItem>> {

    public static final String TAG = "WordsLoader: ";

    private Context mContext;
    private IRetrieveCallback<HashMap<GameType, WordItem>> mCallback;
    private UserAuthData mAuthData;

    public WordsLoader(Context context, UserAuthData authData, IRetrieveCallback<HashMap<GameType, WordItem>> callback) {
        mContext = context;
        mAuthData = authData;
        mCallback = callback;
    }

    @Override
    protected HashMap<GameType, WordItem> work() {
        HashMap<GameType, WordItem> result = null;

        if (mAuthData == null)
            result = null;
        else {
            JSONObject json = Client.getInstance(mContext).getAbcdeWords(mAuthData);
            if (json != null) {
                result = parseResult(json);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<GameType, WordItem> result) {
        // The callback must not be null, and it receives null results as well.
        mCallback.onRetrieve(result);
    }

    /**
     * Each element carries a "game" name, a "letters" array of objects with a "count", and an
     * optional "prize". For example, letters [{"count":2},{"count":0}] with a null prize give a
     * WordItem with prize 0 and counts [2, 0]. A later element for the same game replaces an
     * earlier one.
     */
    private HashMap<GameType, WordItem> parseResult(JSONObject json) {
        HashMap<GameType, WordItem> result = new HashMap<GameType, WordItem>();
        try {
            JSONArray wordsArray = json.getJSONArray("words");
            for (int i = 0; i < wordsArray.length(); i++) {
                JSONObject gameJson = wordsArray.getJSONObject(i);
                GameType type = GameType.getGameType(gameJson.getString("game"));

                JSONArray lettersArray = gameJson.getJSONArray("letters");
                ArrayList<Integer> counts = new ArrayList<Integer>();
                for (int j = 0; j < lettersArray.length(); j++) {
                    JSONObject letterJson = lettersArray.getJSONObject(j);
                    int count = letterJson.getInt("count");
                    counts.add(count);
                }

                int prize = 0;
                if (!gameJson.isNull("prize"))
                    prize = gameJson.getInt("prize");

                WordItem wordItem = new WordItem(prize, counts);
                result.put(type, wordItem);
            }
        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * prize is 0 when the server sent none, and letterCounts keeps the order of the letters array.
     */
    public static class WordItem {
        private int prize;
        private ArrayList<Integer> letterCounts;

        public WordItem(int prize, ArrayList<Integer> letterCounts) {
            this.prize = prize;
            this.letterCounts = letterCounts;
        }

        public ArrayList<Integer> getLetterCounts() {
            return letterCounts;
        }

        public int getPrize() {
            return prize;
        }

        public void setLetterCounts(ArrayList<Integer> letterCounts) {
            this.letterCounts = letterCounts;
        }

        public void setPrize(int prize) {
            this.prize = prize;
        }
    }
}
