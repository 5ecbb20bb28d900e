/*
 * Parses an element with an optional transition animation, building the common fields through
 * Element.parseJSON and then reading the transition key from a fresh parse.
 */
package ru.evtetra.mobile.cms.json.factory.elements;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryView;

public class TransitionElement extends Element {
    /**
     * Holds what CMSAnimationData.parseJSON returned for the transition key, or null when that key
     * is absent or not an object.
     */
    public final CMSAnimationData transition;

    protected TransitionElement(Constraint[] constraints, Parameter[] parameters, Element[] elements,
                                String name, String parent_name, DictionaryView type,
                                CMSAnimationData initialAnimation,
                                CMSAnimationData actionAnimation,
                                CMSAnimationData transition) {
        super(constraints, parameters, elements, name, parent_name, type, initialAnimation, actionAnimation);
        this.transition = transition;
    }

    /**
     * Returns null when base parsing fails or the text is invalid JSON; ResultElement builds on
     * this result, so changes here reach it too.
     */
    public static TransitionElement parseJSON(String json) {
        try {
            Element el = Element.parseJSON(json);
            if (el != null) {
                CMSAnimationData transition = null;
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.isNull("transition") && jsonObject.get("transition") instanceof JSONObject) {
                    transition = CMSAnimationData.parseJSON(jsonObject.getJSONObject("transition").toString());
                }
                // Keeps the base element's type and name as parsed, unlike InteractionElement,
                // which defaults the name.
                return new TransitionElement(el.constraints, el.parameters, el.elements, el.name, el.parent_name,
                        el.type, el.initialAnimation, el.actionAnimation, transition);
            }
        } catch (JSONException e) {}
        return null;
    }
}
