/*
 * Logs a user in with a GET whose path is the LOGIN prefix followed by institution id, URI-encoded
 * user name and password, and the change-password flag. A reply whose code maps to SUCCESS or
 * FIRST_LOGON is attached as "LoginResponse" to the LoginActivity reply intent and counts as done.
 * Any other code sends the error message as SERVICE_MESSAGE.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;
import android.net.Uri;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.screens.LoginActivity;
import com.calrivo.checkCapture.serverObjects.LoginInput;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.utils.ErrorCodes;

import org.apache.http.HttpRequest;

public class LoginService extends AbstractIntentService {
	private static final String SERVICE_NAME = "LoginService";
	private LoginInput loginInput;

	public LoginService() {
		super(SERVICE_NAME);
	}

	@Override
	public Intent getIntentReturn(Intent intentInput) {
		
		Intent intentReturn = new Intent(this, LoginActivity.class);
		intentReturn.putExtra("SERVICE_TYPE", intentInput.getIntExtra("SERVICE_TYPE", 00));
		
		return intentReturn;
	}

	@Override
	public HttpRequest getHttpRequest(Intent intent) {
		
		// Kept in a field as well as used here; a missing extra leaves it null, and the getters
		// below then throw NullPointerException.
		loginInput = intent.getParcelableExtra("LoginInput");
		
		StringBuilder strB = new StringBuilder();
		strB.append(getResources().getString(R.string.LOGIN));
		strB.append(loginInput.getInstID());
		strB.append("/");
		strB.append(Uri.encode(loginInput.getUserName()));
		strB.append("/");
		strB.append(Uri.encode(loginInput.getPassword()));
		strB.append("/");
		strB.append(loginInput.getChangePassword());
		
		String request = strB.toString();

		HttpRequest httpRequest = buildHttpGetRequest(request);
				
		
		return httpRequest;
	}

	@Override
	public boolean processResponse(String serverResponse, Intent intentReturn) {
	
		boolean done = false;
		LoginResponse response = parseGsonResponse(serverResponse, LoginResponse.class);
		
		if(response != null) {
			ErrorCodes ec = ErrorCodes.getError(String.valueOf(response.getErrorCode()));
			// A first logon is treated like a success, so the receiver still gets the full
			// LoginResponse.
			if(ErrorCodes.SUCCESS.equals(ec) || ErrorCodes.FIRST_LOGON.equals(ec)) {
				intentReturn.putExtra("LoginResponse", response);
				done = true;
			} else {
				intentReturn.putExtra("SERVICE_MESSAGE", response.getErrorMessage());
			}
		}
		
		return done;
	}
}
