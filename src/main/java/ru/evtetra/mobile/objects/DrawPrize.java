/*
 * Holds one draw's prize record with its date, id, draw number and prize amount, parsed from JSON
 * either singly or as a list.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.utils.DateParser;

/**
 * информация о выигрыше в тираже.
 */
public class DrawPrize implements Serializable {
	private Date date;

	private int id;

	private int number;

	/**
	 * Read from JSON as an int and widened to float; getIntPrize casts back, dropping any
	 * fractional part set through setPrize.
	 */
	private float  prize;

	public Date getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public float getPrize() {
		return prize;
	}

	public int getIntPrize() {
        return (int)prize;
    }

	public void setDate(Date date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPrize(float prize) {
		this.prize = prize;
	}

	public static List<DrawPrize> parseListFromJSON(JSONArray array) {
		List<DrawPrize> prizes = new ArrayList<DrawPrize>();
		try {
			// Records that fail to parse come back null and are skipped; an element that is not an
			// object ends the loop, keeping the prizes gathered so far.
			for (int i = 0; i < array.length(); i++) {
				DrawPrize prize = parseFromJSON(array.getJSONObject(i));
				if (prize != null) {
					prizes.add(prize);
				}
			}
		} catch (JSONException e) {
            Log.e("ru.evtetra.mobile.objects", Log.getStackTraceString(e));
		}
		return prizes;
	}

	public static DrawPrize parseFromJSON(JSONObject object) {
		DrawPrize prize = new DrawPrize();
		try {
			// All four keys are required; a missing one logs the error and yields null instead of
			// a partial record.
			prize.date = DateParser.getDate(object.getString("date"));
			prize.id = object.getInt("id");
			prize.number = object.getInt("number");
			prize.prize = object.getInt("prize");
		} catch (JSONException e) {
            Log.e("ru.evtetra.mobile.objects", Log.getStackTraceString(e));
			prize = null;
		}
		return prize;
	}
}
