/*
 * Ends a session by sending a GET to the LOGOUT prefix followed by the "sessionid" extra, and
 * reports done whatever the server answers.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;

import com.calrivo.checkCapture.energyCapital.R;

import org.apache.http.HttpRequest;

public class LogoutService extends AbstractIntentService {

	private static final String SERVICE_NAME = "LogoutService";
	
	public LogoutService() {
		super(SERVICE_NAME);
	}
	@Override
	public Intent getIntentReturn(Intent intentInput) {
		
		
		// Built with no target class, unlike the other services' replies; it only carries
		// SERVICE_TYPE.
		Intent intentReturn = new Intent();
		intentReturn.putExtra("SERVICE_TYPE", intentInput.getIntExtra("SERVICE_TYPE", 00));
		return intentReturn;
	}

	@Override
	public HttpRequest getHttpRequest(Intent intent) {
		
		// A missing "sessionid" extra is appended as the text "null".
		String request = getResources().getString(R.string.LOGOUT) + intent.getStringExtra("sessionid");
		HttpRequest httpRequest = buildHttpGetRequest(request);
		
		return httpRequest;
	}
	@Override
	public boolean processResponse(String serverResponse, Intent intentReturn) {
		return true;
	}

}
