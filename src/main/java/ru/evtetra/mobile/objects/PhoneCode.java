/*
 * Reads country phone codes from server JSON: parseCodes walks the "countries" array and builds
 * one PhoneCode per entry through parse.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCode implements Serializable {

    private String mSymbol;
    private String mName;
    private int mCode;
    private int mLength;

    /**
     * Returns null, not an empty list, when "countries" is missing or any entry fails, so one bad
     * country drops the whole list.
     */
    public static List<PhoneCode> parseCodes(JSONObject jsonObject) {

        List<PhoneCode> codes = new ArrayList<>();

        try {
            JSONArray array = jsonObject.getJSONArray("countries");
            for (int i = 0; i < array.length(); i++) {
                codes.add(parse(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            codes = null;
        }

        return codes;
    }

    /**
     * All four keys are required, and "defCode" and "length" must be integers.
     */
    public static PhoneCode parse(JSONObject jsonObject) throws JSONException {

        PhoneCode phoneCode = new PhoneCode();

        phoneCode.mSymbol = jsonObject.getString("symbol");
        phoneCode.mName = jsonObject.getString("name");
        phoneCode.mCode = jsonObject.getInt("defCode");
        phoneCode.mLength = jsonObject.getInt("length");

        return phoneCode;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public String getName() {
        return mName;
    }

    public int getCode() {
        return mCode;
    }

    public int getLength() {
        return mLength;
    }
}
