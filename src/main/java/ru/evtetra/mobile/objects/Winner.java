/*
 * Reads winner stories from server JSON: parseListWinners walks the "people" array and hands each
 * element to parseWinner, which copies ten fields into a new Winner. The class has no setters, so
 * field values come only from parseWinner.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Winner implements Serializable {


    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public int getDraw() {
        return draw;
    }

    public String getGame() {
        return game;
    }

    public int getPrize() {
        return prize;
    }

    public String getNotMoneyPrize() {
        return notMoneyPrize;
    }

    public String getShortText() {
        return shortText;
    }

    public String getFullText() {
        return fullText;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getBigImage() {
        return bigImage;
    }

    private String name;
    private String gender;
    private int draw;
    private String game;
    private int prize;
    private String notMoneyPrize;
    private String shortText;
    private String fullText;
    private String smallImage;
    private String bigImage;
    private int id;

    /**
     * Each of the ten keys is required; getString and getInt throw JSONException on a missing key,
     * so one incomplete entry aborts parsing.
     */
    public static Winner parseWinner(JSONObject jObject) throws JSONException {
        Winner winner = new Winner();
        winner.name=jObject.getString("name");
        winner.gender=jObject.getString("gender");
        winner.draw=jObject.getInt("draw");
        winner.game=jObject.getString("game");
        winner.prize=jObject.getInt("prize");
        winner.notMoneyPrize=jObject.getString("notMoneyPrize");
        winner.shortText=jObject.getString("shortText");
        winner.fullText=jObject.getString("fullText");
        winner.smallImage=jObject.getString("smallImage");
        winner.bigImage=jObject.getString("bigImage");
        return winner;
        }
        
    /**
     * A missing or null "people" key yields an empty list; otherwise entries keep their array
     * order, and any bad element makes the whole call throw.
     */
    public static List<Winner> parseListWinners(JSONObject jObject) throws JSONException {
        List<Winner> resultList = new LinkedList<>();
        if(!jObject.isNull("people")) {
            JSONArray array = jObject.getJSONArray("people");
            for (int i = 0; i < array.length(); i++){
                    resultList.add(parseWinner(array.getJSONObject(i)));
            }
        }
        
        return resultList;
        }
}
