package com.calrivo.checkCapture.serverObjects;

// Change-password reply parsed by Gson; field names match the JSON keys.
public class ChangePasswordResponse {

	/**
	 * Gson fills these by name, so renaming a field stops that key from being read.
	 */
	private int Error_Code;
	private String Error_Desc;

	public int getError_Code() {
		return Error_Code;
	}

	public String getError_Desc() {
		return Error_Desc;
	}
}
