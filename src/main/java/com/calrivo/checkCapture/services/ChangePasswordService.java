/*
 * Changes a user's password with a single GET whose path is the CHANGE_PASSWORD prefix followed by
 * institution id, user id, old and new password, separated by "/". The reply is parsed into a
 * ChangePasswordResponse. On SUCCESS nothing is added to the ChangePasswordActivity reply;
 * otherwise its Error_Desc goes out as SERVICE_MESSAGE.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;
import android.net.Uri;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.screens.ChangePasswordActivity;
import com.calrivo.checkCapture.serverObjects.ChangePasswordInput;
import com.calrivo.checkCapture.serverObjects.ChangePasswordResponse;
import com.calrivo.checkCapture.utils.ErrorCodes;

import org.apache.http.HttpRequest;

public class ChangePasswordService extends AbstractIntentService {
	
	private static final String SERVICE_NAME = "ChangePasswordService";

	public ChangePasswordService() {
		super(SERVICE_NAME);
	}

	@Override
	public Intent getIntentReturn(Intent intentInput) {
		Intent intentReturn = new Intent(this, ChangePasswordActivity.class);
		return intentReturn;
	}

	@Override
	public HttpRequest getHttpRequest(Intent intent) {
		
		ChangePasswordInput changePasswordInput = intent.getParcelableExtra("ChangePasswordInput");
		StringBuilder strB = new StringBuilder();
		
		strB.append(getApplicationContext().getString(R.string.CHANGE_PASSWORD));
		strB.append(changePasswordInput.getInstID());
		strB.append("/");
		// Uri.encode escapes "/" and spaces among others, so a password "a/b c" becomes
		// "a%2Fb%20c" and cannot add path segments. The institution id is appended unencoded.
		strB.append(Uri.encode(changePasswordInput.getUserId()));
		strB.append("/");
		strB.append(Uri.encode(changePasswordInput.getOldPassword()));
		strB.append("/");
		strB.append(Uri.encode(changePasswordInput.getNewPassword()));
		
		String request = strB.toString();
		HttpRequest httpRequest = buildHttpGetRequest(request);
		
		return httpRequest;
	}

	@Override
	public boolean processResponse(String serverResponse, Intent intentReturn) {
		
		boolean done = false;
		
		ChangePasswordResponse response = parseGsonResponse(serverResponse, ChangePasswordResponse.class );
		
		if(response != null) {
			// String.valueOf turns the code into the text form that ErrorCodes.getError takes,
			// whatever type the getter returns.
			ErrorCodes ec = ErrorCodes.getError(String.valueOf(response.getError_Code()));
			if(ErrorCodes.SUCCESS.equals(ec)) {
				done = true;				
			} else {
				intentReturn.putExtra("SERVICE_MESSAGE", response.getError_Desc());
			}
		}
		
		return done;
	}

}
