/*
 * Turns a JSON array of animation descriptions into immutable AnimationInfo values. parseJSON
 * walks the array, skips null and non-object entries, and hands each object, turned back into
 * text, to parseJSONItem. parseJSONItem reads each key with a fallback default and builds one
 * instance. Nested constraints, animation types and from/to endpoints are parsed by
 * Constraint.parseJSON, by DictionaryAnimation ordinals and by TranslateData.parseJSON. The parsed
 * lists are stored by reference in the Serializable result.
 */
package ru.evtetra.mobile.cms.json.factory.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryAnimation;

public class AnimationInfo implements Serializable {
	
	public final float anchorPointX;
	public final float anchorPointY;
	public final float fadeEndAlpha;
	public final float fadeStartAlpha;
	public final float rotationAngle;
	public final float rotationAngleFrom;
	public final float xSize;
	public final float ySize;
	
	public final int repeatCount;
	/**
	 * Both delay and duration are held in milliseconds, converted from the seconds read in
	 * parseJSONItem.
	 */
	public final int delay;
	public final int duration;
	
	public final String transitionWithView;

	public final List<Constraint> constraints;
	
	/**
	 * Null when the source had no usable images array; callers read it through getImages.
	 */
	private final List<String> images;
	public final List<DictionaryAnimation> types;
	
	public final TranslateData from;
	public final TranslateData to;
	
	public AnimationInfo(float anchorPointX, float anchorPointY, float fadeEndAlpha, float fadeStartAlpha, float rotationAngle, float rotationAngleFrom, float xSize, float ySize, int repeatCount, int delay, int duration, String transitionWithView, List<Constraint> constraints, List<String> images, List<DictionaryAnimation> types, TranslateData from, TranslateData to) {
		this.anchorPointX = anchorPointX;
		this.anchorPointY = anchorPointY;
		this.fadeEndAlpha = fadeEndAlpha;
		this.fadeStartAlpha = fadeStartAlpha;
		this.rotationAngle = rotationAngle;
		this.rotationAngleFrom = rotationAngleFrom;
		this.xSize = xSize;
		this.ySize = ySize;
		this.repeatCount = repeatCount;
		this.delay = delay;
		this.duration = duration;
		this.transitionWithView = transitionWithView;
		this.constraints = constraints;
		this.images = images;
		this.types = types;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Throws JSONException when the text is not a JSON array; an empty array yields an empty list,
	 * never null.
	 */
	public static List<AnimationInfo> parseJSON(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		List<AnimationInfo> list = new ArrayList<AnimationInfo>();
		for(int i = 0; i < jsonArray.length(); i++) {
			if( jsonArray.isNull(i) ) continue;
			// Non-object entries such as numbers or strings are dropped silently rather than
			// failing the whole parse.
			if( !(jsonArray.get(i) instanceof JSONObject) ) continue;
			AnimationInfo animarionInfo = parseJSONItem(jsonArray.get(i).toString());
			if( animarionInfo != null ) {
				list.add( animarionInfo );
			}
		}
		return list;
	}
	
	/**
	 * Each missing or null key keeps its default: 0 for numbers, null for the string, the lists
	 * and the endpoints.
	 */
	private static AnimationInfo parseJSONItem(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		float anchorpointX = 0.0f;
		// org.json parses a number without fraction or exponent as Integer, so "anchorPointX": 1
		// fails this Double check and stays 0, while 1.0 is accepted; the same holds for every
		// other Double-checked key.
		if( !jsonObject.isNull("anchorPointX") && jsonObject.get("anchorPointX") instanceof Double ) {
			anchorpointX = (float)jsonObject.getDouble("anchorPointX");
		}

		float anchorpointY = 0.0f;
		if( !jsonObject.isNull("anchorPointY") && jsonObject.get("anchorPointY") instanceof Double ) {
			anchorpointY = (float)jsonObject.getDouble("anchorPointY");
		}
		
		float fadeendAlpha = 0.0f;
		// Unlike the keys around it, this one has no type check: getDouble accepts any number or
		// numeric string, and a non-numeric value throws JSONException, which ends parseJSON for
		// the whole array.
		if( !jsonObject.isNull("fadeEndAlpha") ) {
			fadeendAlpha = (float)jsonObject.getDouble("fadeEndAlpha");
		}
		
		float fadestartAlpha = 0.0f;
		if( !jsonObject.isNull("fadeStartAlpha") ) {
			fadestartAlpha = (float)jsonObject.getDouble("fadeStartAlpha");
		}

		float rotationAngle = 0.0f;
		if( !jsonObject.isNull("rotationAngle") && jsonObject.get("rotationAngle") instanceof Double ) {
			rotationAngle = (float)jsonObject.getDouble("rotationAngle");
		}
		
		float rotationAngleFrom = 0.0f;
		if( !jsonObject.isNull("rotationAngleFrom") && jsonObject.get("rotationAngleFrom") instanceof Double ) {
			rotationAngleFrom = (float)jsonObject.getDouble("rotationAngleFrom");
		}
		
		float xSize = 0.0f;
		if( !jsonObject.isNull("xSize") && jsonObject.get("xSize") instanceof Double ) {
			xSize = (float)jsonObject.getDouble("xSize");
		}
		
		float ySize = 0.0f;
		if( !jsonObject.isNull("ySize") && jsonObject.get("ySize") instanceof Double ) {
			ySize = (float)jsonObject.getDouble("ySize");
		}
		
		// delay and duration come in seconds and are stored in milliseconds
		int delay = 0;
		// Example: 0.25 becomes 250 and 1.5 becomes 1500; the int cast truncates, so 0.0004
		// becomes 0.
		if( !jsonObject.isNull("delay") && jsonObject.get("delay") instanceof Double ) {
			delay = (int)(jsonObject.getDouble("delay")*1000);
		}
		
		int duration = 0;
		if( !jsonObject.isNull("duration") && jsonObject.get("duration") instanceof Double ) {
			duration = (int)(jsonObject.getDouble("duration")*1000);
		}
		
		int repeatCount = 0;
		// Only an Integer is accepted, so 2.0 leaves repeatCount at 0.
		if( !jsonObject.isNull("repeatCount") && jsonObject.get("repeatCount") instanceof Integer) {
			repeatCount = jsonObject.getInt("repeatCount");
		}
		
		String transitionView = null;
		if( !jsonObject.isNull("transitionWithView") && jsonObject.get("transitionWithView") instanceof String ) {
			transitionView = jsonObject.getString("transitionWithView");
		}
		
		// Null means the key was absent or not an array; an array that is present but empty, or
		// holds only non-strings, gives an empty list.
		List<String> images = null;
		if( !jsonObject.isNull("images") && jsonObject.get("images") instanceof JSONArray ) {
			JSONArray jsonArray = jsonObject.getJSONArray("images");
			images = new ArrayList<String>();
			for(int i = 0; i < jsonArray.length(); i++) {
				if( jsonArray.isNull(i) ) continue;
				if( jsonArray.get(i) instanceof String ) {
					images.add(jsonArray.getString(i));
				}
			}
		}
		
		List<Constraint> constraints = null;
		if( !jsonObject.isNull("constraints") && jsonObject.get("constraints") instanceof JSONArray ) {
			JSONArray jsonArray = jsonObject.getJSONArray("constraints");
			constraints = new ArrayList<Constraint>();
			for(int i = 0; i < jsonArray.length(); i++) {
				if( jsonArray.isNull(i) ) continue;
				if( (jsonArray.get(i) instanceof JSONObject) ) {
					// Nulls returned by Constraint.parseJSON are skipped, so the list holds only
					// parsed constraints.
					Constraint one = Constraint.parseJSON(jsonArray.getJSONObject(i).toString());
					if (one != null) constraints.add(one);
				}
			}
		}
		
		List<DictionaryAnimation> types = null;
		if( !jsonObject.isNull("types") && jsonObject.get("types") instanceof JSONArray ) {
			JSONArray jsonArray = jsonObject.getJSONArray("types");
			types = new ArrayList<DictionaryAnimation>();
			for(int i = 0; i < jsonArray.length(); i++) {
				if( jsonArray.isNull(i) ) continue;
				if( jsonArray.get(i) instanceof Integer ) {
					int value = jsonArray.getInt(i);
					// Each integer is a DictionaryAnimation ordinal; out-of-range values such as
					// -1 or values().length are dropped, and duplicates are kept in order.
					if( value >= 0 && value <DictionaryAnimation.values().length ) {
						types.add(DictionaryAnimation.values()[value]);
					}
				}
			}
		}
		
		TranslateData from = null;
		TranslateData to = null;
		// TranslateData.parseJSON returns null for an endpoint whose type is missing or out of
		// range, so from or to may be null even when the key is present.
		if( !jsonObject.isNull("from") && jsonObject.get("from") instanceof JSONObject ) {
			from = TranslateData.parseJSON(jsonObject.getJSONObject("from").toString());
		}
		if( !jsonObject.isNull("to") && jsonObject.get("to") instanceof JSONObject ) {
			to = TranslateData.parseJSON(jsonObject.getJSONObject("to").toString());
		}
		return new AnimationInfo(anchorpointX, anchorpointY, fadeendAlpha, fadestartAlpha, rotationAngle, rotationAngleFrom, xSize, ySize, repeatCount, delay, duration, transitionView, constraints, images, types, from, to);
	}

	public List<String> getImages() {
		return images;
	}

}
