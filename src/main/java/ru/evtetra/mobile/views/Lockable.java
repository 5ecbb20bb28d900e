/*
 * Lets callers lock or unlock an object and ask whether it is locked.
 */
package ru.evtetra.mobile.views;

public interface Lockable {
	public void lock();
	public void unlock();
	public boolean isLocked();
}
