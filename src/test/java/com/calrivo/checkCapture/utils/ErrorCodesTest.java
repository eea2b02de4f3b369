package com.calrivo.checkCapture.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The server's codes: a known number gives its constant; anything else counts as no success. */
public class ErrorCodesTest {

	@Test
	public void knownCodesOnlyAreRecognised() {
		assertEquals(ErrorCodes.SUCCESS, ErrorCodes.getError("0"));
		assertEquals(ErrorCodes.DUPLICATE_SERVICE_FAILURE, ErrorCodes.getError("13"));
		// An unlisted number, transport failure text and null must all give null rather than
		// throw.
		assertNull(ErrorCodes.getError("99"));
		assertNull(ErrorCodes.getError("failed:HTTP/1.1 500"));
		assertNull(ErrorCodes.getError(null));
	}
}
