/*
 * Parses a result element: a transition element plus optional win and lose effect elements read
 * from the objects under those keys. The base fields come from TransitionElement.parseJSON, which
 * itself runs Element.parseJSON, so the text is parsed several times.
 */
package ru.evtetra.mobile.cms.json.factory.elements;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryView;

public class ResultElement extends TransitionElement {

    /**
     * Package-private and possibly null; exposed through getWin and getLose.
     */
    EffectElement win;
    EffectElement lose;

    /**
     * Private, so parseJSON is the only way to create one.
     */
    private ResultElement(Constraint[] constraints, Parameter[] parameters, Element[] elements,
                          String name, String parent_name, DictionaryView type,
                          CMSAnimationData initialAnimation,
                          CMSAnimationData actionAnimation,
                          CMSAnimationData transition,
                          EffectElement win,
                          EffectElement lose) {
        super(constraints, parameters, elements, name, parent_name, type, initialAnimation, actionAnimation,
                transition);
        this.win = win;
        this.lose = lose;
    }

    /**
     * Returns null if the transition parse fails or the text is invalid; win or lose stays null
     * when its key is missing, not an object, or fails to parse as an effect.
     */
    public static ResultElement parseJSON(String json) {
        try {
            TransitionElement el = TransitionElement.parseJSON(json);
            if (el != null) {
                JSONObject jsonObject = new JSONObject(json);
                EffectElement win = null;
                if (!jsonObject.isNull("win") && jsonObject.get("win") instanceof JSONObject) {
                    win = EffectElement.parseJSON(jsonObject.get("win").toString());
                }
                EffectElement lose = null;
                if (!jsonObject.isNull("lose") && jsonObject.get("lose") instanceof JSONObject) {
                    lose = EffectElement.parseJSON(jsonObject.get("lose").toString());
                }
                return new ResultElement(el.constraints, el.parameters, el.elements, el.name, el.parent_name,
                        el.type, el.initialAnimation, el.actionAnimation, el.transition, win, lose);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * May return null when the JSON had no usable win object.
     */
    public EffectElement getWin() {
        return win;
    }

    public EffectElement getLose() {
        return lose;
    }
}
