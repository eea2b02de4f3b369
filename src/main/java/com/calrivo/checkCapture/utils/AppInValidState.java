package com.calrivo.checkCapture.utils;

/**
 * Whether the app may go on: valid until a logout or quit marks it invalid.
 */
public class AppInValidState {

	/**
	 * Static, so it returns to true only when the process restarts.
	 */
	private static boolean valid = true;

	public static boolean isValid() {
		return valid;
	}

	public static void setIsValid(boolean isValid) {
		valid = isValid;
	}
}
