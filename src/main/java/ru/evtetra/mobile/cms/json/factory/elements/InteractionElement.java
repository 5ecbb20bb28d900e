/*
 * Parses an interaction zone: the common fields come from Element.parseJSON, and the same integer
 * type key is read a second time as an interaction kind.
 */
package ru.evtetra.mobile.cms.json.factory.elements;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryInteractionView;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryView;

public class InteractionElement extends Element {

    /**
     * Hides Element.type: through an InteractionElement reference this gives the interaction kind,
     * while an Element reference still sees the DictionaryView set by super.
     */
    public final DictionaryInteractionView type;


    protected InteractionElement(Constraint[] constraints, Parameter[] parameters, Element[] elements, String name, String parent_name, DictionaryView type, CMSAnimationData initialAnimation, CMSAnimationData actionAnimation, DictionaryInteractionView interactionType) {
        super(constraints, parameters, elements, name, parent_name, type, initialAnimation, actionAnimation);
        this.type = interactionType;
    }

    /**
     * One integer feeds both types, so type 2 gives WHITEBUTTON in the base and ScratchDouble
     * here; a string or out-of-range type leaves this kind null, not Unknown.
     */
    public static InteractionElement parseJSON(String json) {
        try {
            Element el = Element.parseJSON(json);
            if (el != null) {
                DictionaryInteractionView type = null;
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.isNull("type") && jsonObject.get("type") instanceof Integer) {
                    int value = jsonObject.getInt("type");
                    if (value >= 0 && value < DictionaryInteractionView.values().length) {
                        type = DictionaryInteractionView.values()[value];
                    }
                }

                // A missing name defaults to interactionZone.
                return new InteractionElement(el.constraints, el.parameters, el.elements,
                        el.name != null ? el.name : "interactionZone", el.parent_name, el.type,
                        el.initialAnimation, el.actionAnimation, type);
            }
        } catch (JSONException e) {
        }
        return null;
    }
}
