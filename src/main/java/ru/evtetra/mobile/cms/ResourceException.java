/*
 * Checked exception carrying a message, with a prepared text for when server resource names and
 * in-app strings disagree.
 */
package ru.evtetra.mobile.cms;

public class ResourceException extends Exception {

	static final String ERROR_RESOURCES_MISMATCH = 
			"Resources mismatch found. " +
			"Server resources' names and in-app mobile strings must totally match.";

	public ResourceException(String msg) {
		super(msg);
	}
}
