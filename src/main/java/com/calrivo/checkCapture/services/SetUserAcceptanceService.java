/*
 * Records whether a user accepted an agreement with a GET whose path is the SET_USER_ACCEPTANCE
 * prefix followed by user id, institution id, agreement id and the agreed flag. Success is judged
 * by the reply's ReturnValue text rather than an error code. Any failure sends the error message
 * to UserAgreementActivity as SERVICE_MESSAGE.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;
import android.net.Uri;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.screens.UserAgreementActivity;
import com.calrivo.checkCapture.serverObjects.SetUserAcceptanceInput;
import com.calrivo.checkCapture.serverObjects.SetUserAcceptanceResponse;

import org.apache.http.HttpRequest;

public class SetUserAcceptanceService extends AbstractIntentService {
	
	private static final String SERVICE_NAME = "SetUserAcceptanceService";
	
	public SetUserAcceptanceService() {
		super(SERVICE_NAME);
	}

	@Override
	public Intent getIntentReturn(Intent intentInput) {
		
		Intent intentReturn = new Intent(this, UserAgreementActivity.class);
		intentReturn.putExtra("SERVICE_TYPE", intentInput.getIntExtra("SERVICE_TYPE", 00));
		
		return intentReturn;
	}

	@Override
	public HttpRequest getHttpRequest(Intent intent) {
		
		SetUserAcceptanceInput userAcceptanceInput = intent.getParcelableExtra("SetUserAcceptanceInput") ;
		
		StringBuilder strB = new StringBuilder();
		strB.append(getResources().getString(R.string.SET_USER_ACCEPTANCE));
		// Here the user id comes first and is the only URI-encoded part; the ids and flag after it
		// are appended as they are.
		strB.append(Uri.encode(userAcceptanceInput.getUserId()));
		strB.append("/");
		strB.append(userAcceptanceInput.getInstID());
		strB.append("/");
		strB.append(userAcceptanceInput.getAgreementId());
		strB.append("/");
		strB.append(userAcceptanceInput.getAgreed());
		
		String request = strB.toString();
		HttpRequest httpRequest = buildHttpGetRequest(request);
		return httpRequest;
	}

	@Override
	public boolean processResponse(String serverResponse, Intent intentReturn) {
		
		boolean done = false;
		
		SetUserAcceptanceResponse response = parseGsonResponse(serverResponse, SetUserAcceptanceResponse.class);
		
		if(response != null) {
			// parseBoolean is true only for "true" in any letter case, so "True" counts as done
			// while "1", "yes" or null do not.
			boolean returnValue = Boolean.parseBoolean(response.getReturnValue());
			if(returnValue) {
				done = true;
			}
			else{
				intentReturn.putExtra("SERVICE_MESSAGE", response.getErrorMessage());
			}
		}
		
		return done;
	}

}
