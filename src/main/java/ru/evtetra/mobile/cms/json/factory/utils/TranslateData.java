/*
 * Parses one translate-animation endpoint from JSON into an immutable value. The constructor is
 * private, so parseJSON is the only way to get an instance. It returns null unless "type" is an
 * integer ordinal of DictionaryTranslateAnimationDataType. The other keys are optional: screenside
 * falls back to UNKNOWN, angle to 0, and coord, delta and elementName to null.
 */
package ru.evtetra.mobile.cms.json.factory.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryTranslateAnimationDataType;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryTranslateAnimationScreenSide;
import ru.evtetra.mobile.objects.SerializablePoint;

public class TranslateData implements Serializable {
	
	public final DictionaryTranslateAnimationDataType type;
	public final DictionaryTranslateAnimationScreenSide screenside;
	public final float angle;
	/**
	 * coord and delta come from the "coord" and "delta" objects in parseJSON and are null when
	 * either component is not an integer.
	 */
	public final SerializablePoint coord;
	public final SerializablePoint delta;
	public final String elementName;
	
	private TranslateData(DictionaryTranslateAnimationDataType type, DictionaryTranslateAnimationScreenSide screenside, float angle, SerializablePoint coord, SerializablePoint delta, String elementName) {
		this.type = type;
		this.screenside = screenside;
		this.angle = angle;
		this.coord = coord;
		this.delta = delta;
		this.elementName = elementName;
	}
	
	public static TranslateData parseJSON(String json) throws JSONException {
		TranslateData data = null;
		JSONObject jsonObject = new JSONObject(json);
        // A missing, non-integer (for example 1.0) or out-of-range type skips the whole block and
        // leaves data null.
        if( !jsonObject.isNull("type") && jsonObject.get("type") instanceof Integer ) {
        	int typeNum = jsonObject.getInt("type");
        	if( typeNum >= 0 && typeNum < DictionaryTranslateAnimationDataType.values().length ) {
        		DictionaryTranslateAnimationDataType type = DictionaryTranslateAnimationDataType.values()[typeNum];
        		
                DictionaryTranslateAnimationScreenSide side = DictionaryTranslateAnimationScreenSide.UNKNOWN;
                if( !jsonObject.isNull("screenside") && jsonObject.get("screenside") instanceof Integer ) {
                	int num = jsonObject.getInt("screenside");
                	// Ordinals outside the enum, such as -1, keep UNKNOWN rather than failing.
                	if( num >= 0 && num < DictionaryTranslateAnimationScreenSide.values().length ) {
                		side = DictionaryTranslateAnimationScreenSide.values()[num];
                	}
                }
                
                float angle = 0.0f;
                // There is no type check here: any number or numeric string is taken, and anything
                // else throws JSONException.
                if( !jsonObject.isNull("angle") ) {
                	angle = (float)jsonObject.getDouble("angle");
                }
                
                SerializablePoint coord = null;
                if( !jsonObject.isNull("coord") && jsonObject.get("coord") instanceof JSONObject ) {
                	JSONObject j = jsonObject.getJSONObject("coord");
                    // Both x and y must be integers or the point stays null; {"x":10,"y":20.5}
                    // gives null because 20.5 is a Double.
                    if( (!j.isNull("x") && j.get("x") instanceof Integer) &&
                    	(!j.isNull("y") && j.get("y") instanceof Integer) ) {
                    	coord = new SerializablePoint(j.getInt("x"), j.getInt("y"));
                    }
                }
                
                SerializablePoint delta = null;
                if( !jsonObject.isNull("delta") && jsonObject.get("delta") instanceof JSONObject ) {
                	JSONObject j = jsonObject.getJSONObject("delta");
                    // Same rule as coord: both components must be integers.
                    if( (!j.isNull("x") && j.get("x") instanceof Integer) &&
                        	(!j.isNull("y") && j.get("y") instanceof Integer) ) {
                        	delta = new SerializablePoint(j.getInt("x"), j.getInt("y"));
                    }
                }
                
                String elementName = null;
                if( !jsonObject.isNull("elementName") && jsonObject.get("elementName") instanceof String ) {
                	elementName = jsonObject.getString("elementName");
                }
                
                data = new TranslateData(type, side, angle, coord, delta, elementName);
        	}
        }
        
		return data;
	}

}
