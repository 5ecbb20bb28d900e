/*
 * A Path that is marked Serializable but adds no fields or serialisation code of its own.
 */
package ru.evtetra.mobile.objects;

import android.graphics.Path;

import java.io.Serializable;

public class SerializablePath extends Path implements Serializable {
}
