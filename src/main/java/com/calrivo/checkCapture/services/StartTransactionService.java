/*
 * Runs one StartTran call to a SOAP service as an intent service. The incoming intent carries a
 * StartTransactionInput, which is turned into an escaped XML envelope and posted through the base
 * class's request builder. The reply text is read into a StartTransactionResponse. A return intent
 * aimed at SelectAccountActivity then receives either that response or the server's error
 * description.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;
import android.text.TextUtils;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.screens.SelectAccountActivity;
import com.calrivo.checkCapture.serverObjects.StartTransactionInput;
import com.calrivo.checkCapture.serverObjects.StartTransactionResponse;
import com.calrivo.checkCapture.utils.ErrorCodes;

import org.apache.http.HttpRequest;

public class StartTransactionService extends AbstractIntentService {

	private static final String SERVICE_NAME = "StartTransactionService";
	
	/**
	 * Tag names that extractValue looks for in the raw response text, one for each
	 * StartTransactionResponse field.
	 */
	private final String SESSION_ID = "SessionId";
	private final String RETURN_VALUE = "ReturnValue";
	private final String ERROR_CODE = "ErrorCode";
	private final String ERROR_DESC = "ErrorDesc";
	
	public StartTransactionService() {
		super(SERVICE_NAME);
	}

	@Override
	public Intent getIntentReturn(Intent intentInput) {
		// SERVICE_TYPE is copied across so the next screen knows which flow started the call; it
		// falls back to 0 when the caller did not set it.
		Intent intentReturn = new Intent(StartTransactionService.this, SelectAccountActivity.class);
		intentReturn.putExtra("SERVICE_TYPE", intentInput.getIntExtra("SERVICE_TYPE", 0));
		return intentReturn;
	}
	
	@Override
	public HttpRequest getHttpRequest(Intent intentSrc) {
		// The caller must supply the input under "StartTranInput". Without it, input is null and
		// building the envelope throws NullPointerException at the first getter.
		StartTransactionInput input = intentSrc.getParcelableExtra("StartTranInput");
		String request = getStartTransactionSOAPRequest(input);
		// The endpoint and SOAPAction header both come from string resources, so changing either
		// one needs no code change.
		return buildHttpPostRequest(getResources().getString(R.string.SUBMIT), 
				getResources().getString(R.string.START_TRANSACTION_SOAP_ACTION), request);
	}
	
	@Override
	public boolean processResponse(String response, Intent intentReturn) {
		boolean retVal = false;		
		
		StartTransactionResponse stResponse = parseStartTransactionResponse(response);
		// parseStartTransactionResponse always returns an object, so a failed parse shows
		// up as null fields rather than a null response.
		if(stResponse != null) {
			// Only a code that maps to SUCCESS attaches the parsed response and returns true. Any
			// other code sends the description under SERVICE_MESSAGE and returns false.
			ErrorCodes ec = ErrorCodes.getError(stResponse.getErrorCode());
			if(ErrorCodes.SUCCESS.equals(ec)) {
				intentReturn.putExtra("StartTranResponse", stResponse);
				retVal = true;
			}
			else {
				intentReturn.putExtra("SERVICE_MESSAGE", stResponse.getErrorDesc());
			}
		}
		
		return retVal;
	}


	/**
	 * Fields are written in a fixed order inside <request>, and every value goes through escapeXml
	 * first.
	 */
	private String getStartTransactionSOAPRequest(StartTransactionInput input) {
		StringBuilder requestString = new StringBuilder();
		
		requestString.append("<soap:Envelope xmlns:xsi=\"").append("http://www.w3.org/2001/XMLSchema-instance")
			.append("\" ").
			append("xmlns:xsd=\"").append("http://www.w3.org/2001/XMLSchema").append("\" ");
			requestString.append("xmlns:soap=\"").append("http://schemas.xmlsoap.org/soap/envelope/").append("\">");
		
		requestString.append("<soap:Body>")
			.append("<StartTran xmlns=\"").append("http://validationservice.vendor.example/");
		
		requestString.append("\"><request>");
		
		requestString.append("<InstId>").append(escapeXml(input.getInstId())).append("</InstId>");
		requestString.append("<ApplicationId>").append(escapeXml(input.getApplicationId())).append("</ApplicationId>");
		requestString.append("<UserId>").append(escapeXml(input.getUserId())).append("</UserId>");
		requestString.append("<Email>").append(escapeXml(input.getEmail())).append("</Email>");
		requestString.append("<AccountNumber>").append(escapeXml(input.getAccountNumber())).append("</AccountNumber>");
		requestString.append("<AccountType>").append(escapeXml(input.getAccountType())).append("</AccountType>");
		requestString.append("<ProfileId>").append(escapeXml(input.getProfileId())).append("</ProfileId>");
		requestString.append("<ImageFormat>").append(escapeXml(input.getImageFormat())).append("</ImageFormat>");
		requestString.append("<ImageView>").append(escapeXml(input.getImageView())).append("</ImageView>");
		requestString.append("<ReturnImage>").append(escapeXml(input.getReturnImage())).append("</ReturnImage>");
		
		requestString.append("</request></StartTran></soap:Body></soap:Envelope>");
		return requestString.toString();
	}	
	
	// Escapes markup characters in a value placed inside the SOAP body; null stays null.
	private static String escapeXml(Object value) {
		// A value such as a<b becomes a&lt;b. A null value reaches StringBuilder.append as a null
		// String, which writes the literal text "null" into the element.
		return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
	}
	
	private StartTransactionResponse parseStartTransactionResponse(String response) {
		// Each field is filled on its own, so a tag missing from the reply affects only that
		// field.
		StartTransactionResponse stResponse = new StartTransactionResponse();
		
		stResponse.setSessionId(extractValue(response, SESSION_ID));
		stResponse.setReturnValue(extractValue(response, RETURN_VALUE));
		stResponse.setErrorCode(extractValue(response, ERROR_CODE));
		stResponse.setErrorDesc(extractValue(response, ERROR_DESC));
		
		return stResponse;
	}

}
