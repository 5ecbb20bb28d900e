/*
 * Declares one callback that signals that drawing has finished.
 */
package ru.evtetra.mobile.views;

public interface DrawCallback {
	public void onDrawFinished();
}
