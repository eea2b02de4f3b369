package com.calrivo.checkCapture.utils;

/**
 * The result codes of the validation server.
 */
public enum ErrorCodes {
	/**
	 * Codes must stay unique, since getError returns the first constant that matches.
	 */
	SUCCESS(0),
	FIRST_LOGON(1),
	BAD_IMAGE(2),
	AMOUNT_MISMATCH(3),
	INVALID_AMOUNT(4),
	ENDORSEMENT_MISSING(5),
	ABOVE_THRESHOLD(6),
	DUPLICATE_ITEM(7),
	INELIGIBLE_ITEM(8),
	PROCESS_FAILURE(9),
	CAR_SERVICE_FAILURE(10),
	ELIGIBLITY_FAILURE(11),
	THRESHOLDING_SERVICE_FAILURE(12),
	DUPLICATE_SERVICE_FAILURE(13);

	private final int code;

	ErrorCodes(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The constant of a code, or null for a code that is unknown, null or not a number. */
	public static ErrorCodes getError(String code) {
		if (code != null) {
			try {
				// Padded text is accepted: " 3 " gives AMOUNT_MISMATCH, while "3.0" is not a
				// number and gives null.
				int value = Integer.parseInt(code.trim());
				for (ErrorCodes error : values()) {
					if (error.code == value) {
						return error;
					}
				}
			} catch (NumberFormatException e) {
				// not a number: unknown
			}
		}
		return null;
	}
}
