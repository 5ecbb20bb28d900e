package ru.evtetra.mobile.objects;

import android.graphics.Point;

import java.io.Serializable;

/**
 * Point is not Serializable, so x and y are not serialized.
 */
public class SerializablePoint extends Point implements Serializable {
    public SerializablePoint(int x, int y) {
        super(x, y);
    }
}
