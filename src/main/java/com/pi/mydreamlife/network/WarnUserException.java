/*
 * Carries a message that getErrorMessage shows to the user unchanged.
 */
package com.pi.mydreamlife.network;

public class WarnUserException extends Exception {
	public WarnUserException(String message) {
		super(message);
	}
}
