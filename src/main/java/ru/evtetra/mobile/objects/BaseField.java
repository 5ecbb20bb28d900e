package ru.evtetra.mobile.objects;

import java.io.Serializable;

import ru.evtetra.mobile.stuff.GameType;

/**
 * One field of a coupon: its id within the coupon, whether it is filled, and a tag for the view
 * that shows it (not serialized), as BaseCoupon keeps one.
 */
public abstract class BaseField implements Valuable, Serializable, Checkable {
    public int id;
    private boolean filled;
    private transient Object tag;

    /**
     * The game type argument is not stored.
     */
    protected BaseField(GameType gameType) {
    }

    public int getId() {
        return id;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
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

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
