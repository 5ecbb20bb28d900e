/*
 * Holds a mutable pair of a string value and an integer count; both are set in the constructor and
 * can be replaced later through the setters.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

public class AbcdeLetterItem implements Serializable {
  private String mValue;
  private int mCount;

  public AbcdeLetterItem(String value, int count) {
    mValue = value;
    mCount = count;
  }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }


}
