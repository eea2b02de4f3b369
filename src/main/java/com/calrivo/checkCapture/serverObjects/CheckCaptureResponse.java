package com.calrivo.checkCapture.serverObjects;

// The captured check sides as Base64 JPEG strings.
public class CheckCaptureResponse {

	/**
	 * Shared statics; each stays null until that side is captured, which readers must check.
	 */
	public static String frontImage;
	public static String backImage;
}
