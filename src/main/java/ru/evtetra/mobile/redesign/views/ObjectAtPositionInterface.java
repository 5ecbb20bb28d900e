/*
 * A single-method lookup that returns an object for an integer position.
 */
package ru.evtetra.mobile.redesign.views;

public interface ObjectAtPositionInterface{
	Object getObjectAtPosition(int position);
}
