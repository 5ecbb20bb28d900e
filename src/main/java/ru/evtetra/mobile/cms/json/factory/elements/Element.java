/*
 * Builds a tree of layout elements from JSON text: parseJSON reads name, parent, view type,
 * parameters, constraints and two optional animations, and recurses into each child object. Two
 * key styles are accepted, with parentView preferred over parent_name and the type given as an
 * ordinal or a view name. Subclasses call parseJSON first, then copy its fields into their own
 * constructors.
 */
package ru.evtetra.mobile.cms.json.factory.elements;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryView;

public class Element implements Serializable {
    public final Constraint[] constraints;
    public final Parameter[] parameters;
    /**
     * Child elements, always plain Element instances even under a subclass, since parseJSON
     * recurses through Element.parseJSON; null rather than empty when no child parses.
     */
    public final Element[] elements;
    /**
     * Protected and mutable through setName, unlike the other fields; subclasses in this package
     * read it directly when copying.
     */
    protected String name;
    public final String parent_name;
    public final DictionaryView type;
    
    public final CMSAnimationData initialAnimation;
	public final CMSAnimationData actionAnimation;


    /**
     * Stores the given references without copying the arrays; final only fixes the references, so
     * array contents can still be changed by whoever holds them.
     */
    protected Element(Constraint[] constraints, Parameter[] parameters, Element[] elements,
                      String name, String parent_name, DictionaryView type,
                      CMSAnimationData initialAnimation,
                      CMSAnimationData actionAnimation) {
        this.constraints = constraints;
        this.parameters = parameters;
        this.elements = elements;
        this.name = name;
        this.parent_name = parent_name;
        this.type = type;

        this.initialAnimation = initialAnimation;
        this.actionAnimation = actionAnimation;
    }

    /**
     * Linear search of the top level only, returning the first entry whose name equals the given
     * one, or null for a null array or no match; every entry and its name must be non-null because
     * equals is called on them.
     */
    public static Element getElementByName(Element[] els, String name) {
        if (els != null) {
            for (Element element : els) {
                if (element.name.equals(name)) return element;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Returns null when the text is not valid JSON or a typed getter fails; keys that are absent,
     * null or of the wrong type just leave their defaults.
     */
    public static Element parseJSON(String json) {
        Element element = null;
        try {
            JSONObject jObject = new JSONObject(json);

            String name = null;
            if (!jObject.isNull("name") && jObject.get("name") instanceof String) {
                name = jObject.getString("name");
            }

            String parent_name = null;
            if (!jObject.isNull("parent_name") && jObject.get("parent_name") instanceof String) {
                parent_name = jObject.getString("parent_name");
            }
            // ios parser
            if (!jObject.isNull("parentView") && jObject.get("parentView") instanceof String) {
                parent_name = jObject.getString("parentView");
            }

            Element[] elements = null;
            if (!jObject.isNull("elements") && jObject.get("elements") instanceof JSONArray) {
                JSONArray jArr = jObject.getJSONArray("elements");
                List<Element> list = new ArrayList<Element>();
                // Non-object or null entries are skipped, and children whose own parse returns
                // null are dropped, so indices in elements need not match the JSON array.
                for (int i = 0; i < jArr.length(); i++) {
                    if (!jArr.isNull(i) && jArr.get(i) instanceof JSONObject) {
                        Element el = Element.parseJSON(jArr.getJSONObject(i).toString());
                        if (el != null) list.add(el);
                    }
                }
                // An array with no usable children yields null, not an empty array.
                if (list.size() > 0) {
                    elements = new Element[list.size()];
                    list.toArray(elements);
                }
            }

            Constraint[] constraints = null;
            if (!jObject.isNull("constraints") && jObject.get("constraints") instanceof JSONArray) {
                JSONArray jArr = jObject.getJSONArray("constraints");
                List<Constraint> list = new ArrayList<Constraint>();
                for (int i = 0; i < jArr.length(); i++) {
                    if (!jArr.isNull(i) && jArr.get(i) instanceof JSONObject) {
                        Constraint el = Constraint.parseJSON(jArr.getJSONObject(i).toString());
                        if (el != null) list.add(el);
                    }
                }
                // Constraints follow the same rule: skipped entries and an all-failed list leave
                // the field null.
                if (list.size() > 0) {
                    constraints = new Constraint[list.size()];
                    list.toArray(constraints);
                }
            }

            DictionaryView type = DictionaryView.UNKNOWN;
            if (!jObject.isNull("type") && jObject.get("type") instanceof Integer) {
                int value = jObject.getInt("type");
                // Integers index declaration order, so 3 gives IMAGEVIEW; negatives and values
                // past MULTIPLIERVIEW keep UNKNOWN.
                if (value >= 0 && value < DictionaryView.values().length) type = DictionaryView.values()[value];
            }
            // ios parser
            else if (!jObject.isNull("type") && jObject.get("type") instanceof String) {
                // Strings go through getByName, so customImageView gives IMAGEVIEW and an unknown
                // name keeps UNKNOWN.
                DictionaryView v = DictionaryView.getByName(jObject.getString("type"));
                if (v != null) type = v;
            }
            Parameter[] parameters = null;
            if (!jObject.isNull("parameters") && jObject.get("parameters") instanceof JSONObject) {
                // The whole parameters object is handed over as text; a non-object value leaves
                // parameters null.
                parameters = Parameter.parseJSON(jObject.get("parameters").toString());
            }

            CMSAnimationData initialAnimation = null;
            // Animations are read from a second parse of the same text, each only when its key
            // holds an object.
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("initialAnimation") && jsonObject.get("initialAnimation") instanceof JSONObject) {
                initialAnimation = CMSAnimationData.parseJSON(jsonObject.getJSONObject("initialAnimation").toString());
            }

            CMSAnimationData actionAnimation = null;
            if (!jsonObject.isNull("actionAnimation") && jsonObject.get("actionAnimation") instanceof JSONObject) {
                actionAnimation = CMSAnimationData.parseJSON(jsonObject.getJSONObject("actionAnimation").toString());
            }

            element = new Element(constraints, parameters, elements, name, parent_name, type, initialAnimation, actionAnimation);
        } catch (JSONException e) {
        }

        return element;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private static class aligmentView {
        public View v = null;
        public boolean b = false;
    }
}
