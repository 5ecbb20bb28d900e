/*
 * Makes an android Point storable with Java serialization by writing and reading its two
 * coordinates by hand.
 */
package ru.evtetra.mobile.objects;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Point is not Serializable, so x and y are written and read here.
 */
public class SerializablePoint extends Point implements Serializable {
    public SerializablePoint(int x, int y) {
        super(x, y);
    }

    /**
     * Writes the default state first, then x and then y.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(x);
        out.writeInt(y);
    }

    /**
     * Reads in the same order as writeObject; swapping the two reads would swap x and y.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        x = in.readInt();
        y = in.readInt();
    }
}
