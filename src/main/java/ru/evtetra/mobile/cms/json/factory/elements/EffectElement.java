/*
 * Parses an element that also carries an optional sound name, reusing Element.parseJSON for the
 * common fields and reading sound from a second parse of the same text.
 */
package ru.evtetra.mobile.cms.json.factory.elements;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryView;

public class EffectElement extends Element {
	private String sound;
	/**
	 * Public effect payload; parseJSON always passes null here, so only the constructor can set
	 * it.
	 */
	public final Object effect;
	
	protected EffectElement(Constraint[] constraints, Parameter[] parameters, Element[] elements,
			String name, String parent_name, DictionaryView type,
			CMSAnimationData initialAnimation,
			CMSAnimationData actionAnimation, String sound, Object effect) {
		super(constraints, parameters, elements, name, parent_name, type, initialAnimation, actionAnimation);
		this.sound = sound;
		this.effect = effect;
	}

	/**
	 * Returns null when base parsing fails or the text is not valid JSON; a missing or non-string
	 * sound leaves sound null.
	 */
	public static EffectElement parseJSON(String json) {
		try {
			Element el = Element.parseJSON(json);
			if (el != null) {
			    JSONObject jsonObject = new JSONObject(json);

			    String sound = null;
			    if (!jsonObject.isNull("sound") && jsonObject.get("sound") instanceof String) {
			        sound = jsonObject.getString("sound");
			    }
			    Object effect = null;

			    return new EffectElement(el.constraints, el.parameters, el.elements, el.name, el.parent_name, el.type, el.initialAnimation, el.actionAnimation, sound, effect);
			}
		} catch (JSONException e) {}
		return null;
	}
	
	// get sound on android
    public String getSound() {
        // Replaces every ios_ occurrence, so a stored sound ios_win gives android_win; null stays
        // null.
        return sound == null ? null : sound.replace("ios_", "android_");
    }
}
