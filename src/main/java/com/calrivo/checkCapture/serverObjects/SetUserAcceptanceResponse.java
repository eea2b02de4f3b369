package com.calrivo.checkCapture.serverObjects;

// SetUserAcceptance reply parsed by Gson; field names match the JSON keys.
public class SetUserAcceptanceResponse {

	/**
	 * Gson fills these by name, so renaming a field stops that key from being read.
	 */
	private String ReturnValue;
	private String ErrorMessage;

	public String getReturnValue() {
		return ReturnValue;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}
}
