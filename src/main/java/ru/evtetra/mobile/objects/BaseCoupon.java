/*
 * Abstract serializable coupon whose marker and title default to empty strings and whose
 * combination defaults to an empty array; subclasses supply the fields and the price.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.List;

import ru.evtetra.mobile.stuff.GameType;

public abstract class BaseCoupon implements Valuable, Serializable, Checkable {

    protected BaseCoupon(GameType gameType) {
    }

    @Override
    public String getMarker() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int[] getCombination() {
        return new int[0];
    }

    public abstract List<? extends BaseField> getFields();

    /**
     * Transient, so the tag is lost when the coupon is serialized and comes back null.
     */
    private transient Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
