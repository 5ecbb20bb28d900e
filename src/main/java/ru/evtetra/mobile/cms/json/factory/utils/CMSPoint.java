/*
 * Immutable integer x/y pair; toSerializablePoint returns a new SerializablePoint with the same
 * coordinates on each call.
 */
package ru.evtetra.mobile.cms.json.factory.utils;

import java.io.Serializable;

import ru.evtetra.mobile.objects.SerializablePoint;

public class CMSPoint implements Serializable {

	public final int x;
	public final int y;
	
	public CMSPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public SerializablePoint toSerializablePoint() {
		return new SerializablePoint(x, y);
	}
}
