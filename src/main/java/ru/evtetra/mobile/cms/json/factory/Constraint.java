/*
 * A layout constraint from CMS JSON that links an attribute of one named object to an attribute of
 * another through a relation, multiplier, constant and offset. parseJSON maps integer codes to
 * DictionaryAttribute and DictionaryType by ordinal. Codes that are missing, non-integer or out of
 * range fall back to NOTANATTRIBUTE or UNKNOWN, and the other fields fall back to 0 or null. Text
 * that is not a JSON object makes parseJSON return null instead of throwing, so callers must check
 * the result.
 */
package ru.evtetra.mobile.cms.json.factory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryAttribute;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryType;

public class Constraint implements Serializable {

    /**
     * Every field is final and is set only through parseJSON and the private constructor.
     */
    public final DictionaryAttribute attribute1;
    public final DictionaryAttribute attribute2;
    public final int constant;

    public final float multiplier;
    public final int offset;
    public final String from_object;
    public final String to_object;
    public final int relation;
    public final DictionaryType type;

    private Constraint(DictionaryAttribute attribute1, DictionaryAttribute attribute2, int constant, float multiplier,
                       int offset, String from_object, String to_object, int relation, DictionaryType type) {
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.constant = constant;
        this.multiplier = multiplier;
        this.offset = offset;
        this.from_object = from_object;
        this.to_object = to_object;
        this.relation = relation;
        this.type = type;
    }

    public static Constraint parseJSON(String answer) {
        Constraint res = null;
        try {
            // This constructor is the only call that can throw JSONException, because each get
            // below follows an isNull check and a type test. A null result therefore means the
            // answer was not a JSON object.
            JSONObject jSon = new JSONObject(answer);

            // attribute1
            DictionaryAttribute attribute1 = DictionaryAttribute.NOTANATTRIBUTE;
            if (!jSon.isNull("attribute1")) {
                // org.json stores whole numbers that fit in an int as Integer, so a value such as
                // 3.0 or "3" fails this test and keeps the default.
                if (jSon.get("attribute1") instanceof Integer) {
                    int ord = jSon.getInt("attribute1");
                    // The bounds check keeps the values() lookup from throwing
                    // ArrayIndexOutOfBoundsException.
                    if (ord >= 0 && ord < DictionaryAttribute.values().length) {

                        // Замена значений привязок сверху и снизу
                        if (ord == 5) ord = 1;
                        if (ord == 6) ord = 2;

                        // After the remap, code 5 resolves to the same constant as 1, and 6 to the
                        // same as 2. For example, 6 gives values()[2], provided the enum has more
                        // than six constants so the range check passed.
                        attribute1 = DictionaryAttribute.values()[ord];
                    }
                }
            }

            // attribute2
            DictionaryAttribute attribute2 = DictionaryAttribute.NOTANATTRIBUTE;
            if (!jSon.isNull("attribute2")) {
                if (jSon.get("attribute2") instanceof Integer) {
                    int ord = jSon.getInt("attribute2");
                    if (ord >= 0 && ord < DictionaryAttribute.values().length) {

                        // Замена значений привязок сверху и снизу
                        if (ord == 5) ord = 1;
                        if (ord == 6) ord = 2;

                        // Uses the same integer test, range check and remap as attribute1.
                        attribute2 = DictionaryAttribute.values()[ord];
                    }
                }
            }

            // type
            DictionaryType type = DictionaryType.UNKNOWN;
            if (!jSon.isNull("type")) {
                if (jSon.get("type") instanceof Integer) {
                    int ord = jSon.getInt("type");
                    if (ord >= 0 && ord < DictionaryType.values().length) {
                        // Unlike the attributes, type has no remap; the ordinal is used as given.
                        type = DictionaryType.values()[ord];
                    }
                }
            }

            // constant
            int constant = 0;
            // Only whole numbers are accepted, so a fractional constant is ignored and stays 0.
            if (!jSon.isNull("constant")) {
                if (jSon.get("constant") instanceof Integer)
                    constant = jSon.getInt("constant");
            }

            // relation
            int relation = 0;
            if (!jSon.isNull("relation")) {
                if (jSon.get("relation") instanceof Integer)
                    relation = jSon.getInt("relation");
            }

            // multiplier
            float multiplier = 0.0f;
            if (!jSon.isNull("multiplier")) {
                // No type test is made here, so numeric strings are accepted: "2" gives 2.0f. A
                // non-numeric value gives NaN, the default of optDouble, and an absent multiplier
                // is 0, not 1.
                multiplier = (float) jSon.optDouble("multiplier");
            }

            // offset
            int offset = 0;
            if (!jSon.isNull("offset")) {
                if (jSon.get("offset") instanceof Integer)
                    offset = jSon.getInt("offset");
            }

            // from_object
            String from_object = null;
            // from_object and to_object stay null unless they are given as JSON strings.
            if (!jSon.isNull("from_object")) {
                if (jSon.get("from_object") instanceof String)
                    from_object = jSon.getString("from_object");
            }

            // to_object
            String to_object = null;
            if (!jSon.isNull("to_object")) {
                if (jSon.get("to_object") instanceof String)
                    to_object = jSon.getString("to_object");
            }

            res = new Constraint(attribute1, attribute2, constant, multiplier, offset, from_object, to_object, relation, type);
        } catch (JSONException e) {
        }
        return res;
    }
}
