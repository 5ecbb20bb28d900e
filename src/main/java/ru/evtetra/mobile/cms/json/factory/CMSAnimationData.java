/*
 * Immutable animation description for one named element: its steps, parsed by
 * AnimationInfo.parseJSON, and an X/Y offset. parseJSON leaves elementName and steps null when
 * their keys are missing, null or of the wrong type.
 */
package ru.evtetra.mobile.cms.json.factory;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.utils.AnimationInfo;

public class CMSAnimationData implements Serializable {
    public final String elementName;
    public final List<AnimationInfo> steps;
    public final float deltaX;
    public final float deltaY;

    private CMSAnimationData(String elementName, List<AnimationInfo> steps, float deltaX, float deltaY) {
        this.elementName = elementName;
        this.steps = steps;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    /**
     * Throws JSONException if json is not a JSON object or if parsing the steps fails.
     */
    public static CMSAnimationData parseJSON(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String elementName = null;
        List<AnimationInfo> steps = null;

        if (!jsonObject.isNull("elementName")) {
            if (jsonObject.get("elementName") instanceof String)
                elementName = jsonObject.getString("elementName");
        }

        if (!jsonObject.isNull("steps")) {
            if (jsonObject.get("steps") instanceof JSONArray)
                steps = AnimationInfo.parseJSON(jsonObject.get("steps").toString());
        }

        if (!jsonObject.isNull("elementName")) {
            if (jsonObject.get("elementName") instanceof String)
                elementName = jsonObject.getString("elementName");
        }

        // optDouble accepts numbers and numeric strings. A missing or non-numeric value gives 0,
        // and "deltaX":"1.5" gives 1.5f.
        float deltaX = (float) jsonObject.optDouble("deltaX", 0.0);
        float deltaY = (float) jsonObject.optDouble("deltaY", 0.0);

        return new CMSAnimationData(elementName, steps, deltaX, deltaY);
    }
}
