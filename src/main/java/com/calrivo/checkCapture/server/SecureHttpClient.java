package com.calrivo.checkCapture.server;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/**
 * The HTTP client of the server bridge. Its single connection is freed after each request (the body
 * is read in full), so a caller that leaves a body unread, such as the agreement check, does not
 * block the next request.
 */
public class SecureHttpClient extends DefaultHttpClient {

	@Override
	public CloseableHttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		CloseableHttpResponse response = super.execute(target, request);
		HttpEntity entity = response.getEntity();
		// Responses with no body, such as to HEAD, pass through unchanged.
		if (entity != null) {
			// Reads the whole body into memory, which releases the connection and lets the caller
			// read the body more than once.
			response.setEntity(new BufferedHttpEntity(entity));
		}
		return response;
	}
}
