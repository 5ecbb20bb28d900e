/*
 * Turns one JSON object of display settings into an array of Parameter entries, mostly one per
 * recognised key, each tagged with a DictionaryParameter kind that says which of its fields hold
 * data. parseJSON checks every key for presence and expected JSON type, skips keys of another
 * type, and fills only the fields of that kind; the rest keep Java defaults (null, 0, false).
 * Callers pick entries by their parameter field and read values through the getters, with image
 * paths adjusted for screen density at read time.
 */
package ru.evtetra.mobile.cms.json.factory;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryImageScaleType;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryParameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryStateButton;
import ru.evtetra.mobile.cms.json.factory.utils.CMSPoint;
import ru.evtetra.mobile.cms.json.factory.utils.FlipViewImages;
import ru.evtetra.mobile.utils.ViewHelper;

public class Parameter implements Serializable {

	/**
	 * Keyed by the integer parsed from each JSON key; filled both for "multipliers" and for
	 * "customImages".
	 */
	private HashMap<Integer, String> multipliers;
	private HashMap<DictionaryStateButton, String> buttonStates;
	private HashMap<String, String> userBackgrounds;
	/**
	 * Top-left corners of the scratch cells in row-major order; set only on SCRATCHDOTS entries.
	 */
	private CMSPoint[] schretchPoints;
	/**
	 * Kind of this entry; it decides which of the other fields were filled and are meaningful to
	 * read.
	 */
	public final DictionaryParameter parameter;
	private float alpha;
	private boolean hidden;
	private String text;
	private String imagePath;
	private int textSize;
	private int textColor;
	private FlipViewImages flipViewImages;
	private int textAligment;
	private DictionaryImageScaleType imageScaleType;

	/**
	 * Private, so entries are only created by parseJSON.
	 */
	private Parameter(DictionaryParameter p){
		this.parameter=p;
	}

	/**
	 * Returns null when the text is not a JSON object, when any read inside throws JSONException
	 * (then entries already collected are dropped too), or when no key matched. A number with a
	 * fraction or a quoted number fails the instanceof Integer checks, so that key is skipped.
	 */
	public static Parameter[] parseJSON(String json){
		Parameter[] parameters=null;
		try{
			JSONObject jObject = new JSONObject(json);
			ArrayList<Parameter> list=new ArrayList<Parameter>();
			// Only the value 1 means hidden; any other integer gives a HIDDEN entry with false.
			if(!jObject.isNull("hidden") && jObject.get("hidden") instanceof Integer){
				Parameter p=new Parameter(DictionaryParameter.HIDDEN);
				p.hidden=jObject.getInt("hidden")==1;
				list.add(p);
			}
			// STYLE, GAME and COLOR entries record only that the key is present; none of their
			// values are stored.
			if(!jObject.isNull("style") && jObject.get("style") instanceof Integer){
				list.add(new Parameter(DictionaryParameter.STYLE));
			}
			if(!jObject.isNull("textAlignment") && jObject.get("textAlignment") instanceof Integer){
				int num=jObject.getInt("textAlignment");
				// accepted alignment values are -1, 0 and 1
				if(num>=-1 && num<=1) {
                    Parameter p=new Parameter(DictionaryParameter.TEXTALIGMENT);
                    p.textAligment=num;
                    list.add(p);
                }
			}
            if(!jObject.isNull("image") && jObject.get("image") instanceof String){
                Parameter p=new Parameter(DictionaryParameter.IMAGE);
                p.imagePath=jObject.getString("image");
                // ScaleToFill stays when "mode" is absent, not an integer or out of range;
                // otherwise mode is an enum ordinal, so 0 picks the first constant.
                p.imageScaleType = DictionaryImageScaleType.ScaleToFill;
                if(!jObject.isNull("mode") && jObject.get("mode") instanceof Integer){
                    int num = jObject.getInt("mode");
                    if (num>=0&&num<DictionaryImageScaleType.values().length) {
                        p.imageScaleType = DictionaryImageScaleType.values()[num];
                    }

                }
                list.add(p);
            }
            // Adds a second IMAGE entry, with no scale type, so getImageScaleType returns null for
            // it.
            if(!jObject.isNull("foregroundImage") && jObject.get("foregroundImage") instanceof String){
                Parameter p=new Parameter(DictionaryParameter.IMAGE);
                p.imagePath=jObject.getString("foregroundImage");
                list.add(p);
            }
			if(!jObject.isNull("game") && jObject.get("game") instanceof String){
				list.add(new Parameter(DictionaryParameter.GAME));
			}
			if(!jObject.isNull("font") && jObject.get("font") instanceof JSONObject){
				Parameter p=new Parameter(DictionaryParameter.FONT);
				JSONObject jsonFont=jObject.getJSONObject("font");
				// A missing or non-integer size leaves textSize at 0 while the FONT entry is still
				// added.
				if(!jsonFont.isNull("size") && jsonFont.get("size") instanceof Integer){
					p.textSize=jsonFont.getInt("size");
				}
				list.add(p);
			}
			if(!jObject.isNull("text") && jObject.get("text") instanceof JSONObject){
				Parameter p = new Parameter(DictionaryParameter.TEXT);
				JSONObject jsonText = jObject.getJSONObject("text");
				// Only the "ru" text is read; other languages in the object are ignored and text
				// stays null without it.
				if(!jsonText.isNull("ru") && jsonText.get("ru") instanceof String){
					p.text=jsonText.getString("ru");
				}
				list.add(p);
			}
			if(!jObject.isNull("flipViewImages") && jObject.get("flipViewImages") instanceof JSONObject){
				Parameter p=new Parameter(DictionaryParameter.FLIPVIEWIMAGES);
				JSONObject jsonFlip=jObject.getJSONObject("flipViewImages");
				// Both "win" and "lose" must be strings; otherwise the entry is still added with
				// flipViewImages null.
				if(!jsonFlip.isNull("win") && jsonFlip.get("win") instanceof String && !jsonFlip.isNull("lose") && jsonFlip.get("lose") instanceof String){
					p.flipViewImages=new FlipViewImages(jsonFlip.getString("win"),jsonFlip.getString("lose"));
				}
				list.add(p);
			}
			if(!jObject.isNull("textColor") && jObject.get("textColor") instanceof JSONArray){
				Parameter p = new Parameter(DictionaryParameter.TEXTCOLOR);
                // Black is kept when the array does not have exactly four items.
                p.textColor = Color.BLACK;
				JSONArray jsonArray=jObject.getJSONArray("textColor");
				if(jsonArray.length()==4){
					// Items are red, green, blue as 0 to 255 and alpha as a fraction scaled by
					// 255; for [255, 0, 0, 0.5] alpha is (int) 127.5 = 127, a half-transparent
					// red. A non-numeric item throws JSONException and the whole parse returns
					// null.
					p.textColor		= Color.argb((int) (jsonArray.getDouble(3)*255),
							jsonArray.getInt(0),
							jsonArray.getInt(1),
							jsonArray.getInt(2));
				}
				list.add(p);
			}
			if(!jObject.isNull("multipliers") && jObject.get("multipliers") instanceof JSONObject){
				Parameter p = new Parameter(DictionaryParameter.MULTIPLIERS);
				p.multipliers=new HashMap<Integer, String>();
				JSONObject jsonObject=jObject.getJSONObject("multipliers");
				// Keys that are not decimal integers raise NumberFormatException and are dropped
				// one by one: "2" is kept, "x2" is skipped.
				Iterator<String> i=jsonObject.keys();
				while(i.hasNext()){
					String k=i.next();
					try {
						Integer num=Integer.valueOf(k);
						String value=jsonObject.getString(k);
						p.multipliers.put(num, value);
					} catch (NumberFormatException e) {
						continue;
					}
				}
				list.add(p);
			}
			if(!jObject.isNull("customImages") && jObject.get("customImages") instanceof JSONObject){
				// Stored under the MULTIPLIERS kind as its own entry with its own map, after the
				// "multipliers" entry when both are present.
				Parameter p = new Parameter(DictionaryParameter.MULTIPLIERS);
				p.multipliers=new HashMap<Integer, String>();
				JSONObject jsonObject=jObject.getJSONObject("customImages");
				Iterator<String> i=jsonObject.keys();
				while(i.hasNext()){
					String k=i.next();
					try {
						Integer num=Integer.valueOf(k);
						String value=jsonObject.getString(k);
						p.multipliers.put(num, value);
					} catch (NumberFormatException e) {
						continue;
					}
				}
				list.add(p);
			}
			if(!jObject.isNull("userBackgrounds") && jObject.get("userBackgrounds") instanceof JSONObject){
				Parameter p = new Parameter(DictionaryParameter.USERBACKGROUNDS);
				p.userBackgrounds=new HashMap<String, String>();
				JSONObject jsonObject=jObject.getJSONObject("userBackgrounds");
				Iterator<String> i=jsonObject.keys();
				while(i.hasNext()){
					String k=i.next();
					// Keys are kept as strings here, with no integer conversion or filtering.
					String value=jsonObject.getString(k);
					p.userBackgrounds.put(k, value);
				}
				list.add(p);
			}
			// No type check here; optDouble yields NaN when the value cannot be read as a number,
			// so alpha may be NaN.
			if(!jObject.isNull("alpha")){
				Parameter p = new Parameter(DictionaryParameter.ALPHA);
				p.alpha= (float) jObject.optDouble("alpha");
				list.add(p);
			}
			if(!jObject.isNull("color") && jObject.get("color") instanceof JSONArray){
				list.add(new Parameter(DictionaryParameter.COLOR));
			}
			if(!jObject.isNull("states") && jObject.get("states") instanceof JSONArray){
				Parameter p = new Parameter(DictionaryParameter.STATES);
				p.buttonStates=new HashMap<DictionaryStateButton, String>();
				JSONArray array= jObject.getJSONArray("states");
				if(array.length()>0){
					for(int i=0; i<array.length(); i++){ 
						if(!array.isNull(i) && array.get(i) instanceof JSONObject){
							JSONObject obj=array.getJSONObject(i);
							// The state is used as an ordinal of DictionaryStateButton and must be
							// below the number of its constants; entries without a usable state or
							// a string title are skipped, and a later entry with the same state
							// replaces the earlier title.
							if(!obj.isNull("state") && obj.get("state")  instanceof Integer && obj.getInt("state")<DictionaryStateButton.values().length){
								if(!obj.isNull("title") && obj.get("title") instanceof String){
									p.buttonStates.put(DictionaryStateButton.values()[obj.getInt("state")], obj.getString("title"));
								}
							}
						} 
					}
				}
				list.add(p);
			}
			if(!jObject.isNull("scratchRows") && jObject.get("scratchRows") instanceof Integer 
					&& !jObject.isNull("scratchColumns") && jObject.get("scratchColumns") instanceof Integer 
					&& !jObject.isNull("scratchLeftOffset") && jObject.get("scratchLeftOffset") instanceof Integer 
					&& !jObject.isNull("scratchTopOffset") && jObject.get("scratchTopOffset") instanceof Integer
					&& !jObject.isNull("scratchSquareSize") && jObject.get("scratchSquareSize") instanceof Integer) {
				int r=jObject.getInt("scratchRows");
				int col=jObject.getInt("scratchColumns");
				// Cell count; an entry is made only when the product is positive, so zero rows or
				// columns give no SCRATCHDOTS entry.
				int c=r*col;
				int lo=jObject.getInt("scratchLeftOffset");
				int to=jObject.getInt("scratchTopOffset");
				int ss=jObject.getInt("scratchSquareSize");
				if(c>0){
					Parameter p = new Parameter(DictionaryParameter.SCRATCHDOTS);
					p.schretchPoints=new CMSPoint[c];
					for(int i=0; i<r; i++){
						for(int j=0; j<col; j++){
							// x comes from the column and y from the row; with 3 columns, offsets
							// 10 and 20 and size 50, row 1 column 2 is index 5 at (110, 70).
							p.schretchPoints[i*col+j]=new CMSPoint(j*ss+lo, i*ss+to);
						}
					}
					list.add(p);
				}
			}
			// An empty list leaves parameters null rather than a zero-length array.
			if(list.size()>0){
				parameters=new Parameter[list.size()];
				parameters=list.toArray(parameters);
			}
		}catch(JSONException e){
		}
		return parameters;
	}
	
	/**
	 * Replaces every "ios_" with "android_" and appends the density name from ViewHelper, so
	 * "ios_bg" becomes "android_bg" followed by that name.
	 */
	public static String getString(String s, Context context){
		return  s.replace("ios_", "android_") + ViewHelper.getDensityName(context);
	}
	
	public float getAlpha(){
		return alpha;
	}
	
	public HashMap<String, String> getUserBackgrounds() {
		return userBackgrounds;
	}

	public HashMap<Integer, String> getMultipliers() {
		return multipliers;
	}
	
	public HashMap<DictionaryStateButton, String> getButtonStates(){
		return buttonStates;
	}
	
	public boolean isHidden() {
		return hidden;
	}

	public String getText() {
		return text;
	}

	/**
	 * Only IMAGE entries have imagePath set; the density suffix is computed on each call, not
	 * stored.
	 */
	public String getImagePath(Context context) {
		return getString(imagePath, context);
	}

	public int getTextSize() {
		return textSize;
	}

    public int getTextColor(){
        return textColor;
    }
    /**
     * Set only on the IMAGE entry built from "image"; null for all other entries.
     */
    public DictionaryImageScaleType getImageScaleType(){
        return imageScaleType;
    }

	public int getTextAligment() {
		return textAligment;
	}
	
	public CMSPoint[] getSchretchPoints() {
		return schretchPoints;
	}

	public FlipViewImages getFlipViewImages() {
		return flipViewImages;
	}
}
