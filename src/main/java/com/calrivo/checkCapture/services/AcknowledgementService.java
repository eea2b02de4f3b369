/*
 * Acknowledges a session result to the server. getHttpRequest wraps the AcknowledgmentInput
 * extra's session id and return value in a SOAP Acknowledgment envelope and posts it to the SUBMIT
 * endpoint with the acknowledgement SOAP action. processResponse reads ReturnValue,
 * ConfirmationId, ErrorCode and ErrorDesc from the reply text into an AcknowledgmentResponse. It
 * then fills the reply intent built by getIntentReturn, which targets HomeActivity.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.screens.HomeActivity;
import com.calrivo.checkCapture.serverObjects.AcknowledgmentInput;
import com.calrivo.checkCapture.serverObjects.AcknowledgmentResponse;
import com.calrivo.checkCapture.utils.ErrorCodes;

import org.apache.http.HttpRequest;

public class AcknowledgementService extends AbstractIntentService {
	
	private static final String SERVICE_NAME = "AcknowledgementService";
	
	private static final String RETURN_VALUE = "ReturnValue";
	private static final String CONFIRMATION = "ConfirmationId";
	private static final String ERROR_CODE = "ErrorCode";
	private static final String ERROR_DESC = "ErrorDesc";
	
	public AcknowledgementService() {
		super(SERVICE_NAME);
	}

	@Override
	public Intent getIntentReturn(Intent intentInput) {

		Intent intentReturn = new Intent(this, HomeActivity.class);
		// 00 is the octal literal for 0, the value used when the caller set no SERVICE_TYPE.
		intentReturn.putExtra("SERVICE_TYPE", intentInput.getIntExtra("SERVICE_TYPE", 00));
		
		return intentReturn;
	}

	@Override
	public HttpRequest getHttpRequest(Intent intent){
		
		// If the extra is missing this is null, and building the envelope then throws
		// NullPointerException.
		AcknowledgmentInput ackInput = intent.getParcelableExtra("AcknowledgementInput");
		String request = getAcknowledgmentSOAPRequest(ackInput);
		HttpRequest httpRequest = buildHttpPostRequest(getResources().getString(R.string.SUBMIT), getResources().getString(R.string.ACKNOWLEDGEMENT_SOAP_ACTION), request);
		
		return httpRequest;
		
	}
	
	@Override
	public boolean processResponse(String serverResponse, Intent intentReturn) {
		boolean done = false;
		AcknowledgmentResponse response = parseAcknowledgmentResponse(serverResponse);
		if(response != null) {
			// The error code is put on the reply before the success check, so the receiver gets it
			// on success and failure alike.
			intentReturn.putExtra(ERROR_CODE, response.getErrorCode());
			ErrorCodes ec = ErrorCodes.getError(response.getErrorCode());
			if(ErrorCodes.SUCCESS.equals(ec)) {
				intentReturn.putExtra("AcknowledgementResponse", response);
				done = true;
			} else {
				// Any code other than SUCCESS leaves done false and passes the server's
				// description as SERVICE_MESSAGE.
				intentReturn.putExtra("SERVICE_MESSAGE", response.getErrorDesc());
			}
		}
		
		return done;
	}
	
	/**
	 * Values go in as StringBuilder renders them, so a session id "S1" gives
	 * <SessionId>S1</SessionId> and a null one gives <SessionId>null</SessionId>.
	 */
	private String getAcknowledgmentSOAPRequest(AcknowledgmentInput ackInput){
		
		StringBuilder requestString = new StringBuilder();

		requestString.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		requestString.append("<soap:Body><Acknowledgment xmlns=\"http://validationservice.vendor.example/\">");
		requestString.append("<request><SessionId>");
		requestString.append(ackInput.getSessionId());
		requestString.append("</SessionId><ReturnValue>");
		requestString.append(ackInput.getReturnValue());
		requestString.append("</ReturnValue></request></Acknowledgment></soap:Body></soap:Envelope>");

		return requestString.toString();	
	}

	/**
	 * Each field is looked up by the names held in the constants above.
	 */
	private AcknowledgmentResponse parseAcknowledgmentResponse(String sResponse) {

		AcknowledgmentResponse response = new AcknowledgmentResponse();
		response.setReturnValue(extractValue(sResponse, RETURN_VALUE));
		response.setConfirmationId(extractValue(sResponse, CONFIRMATION));
		response.setErrorCode(extractValue(sResponse, ERROR_CODE));
		response.setErrorDesc(extractValue(sResponse, ERROR_DESC));
		return response;

	}



}
