/*
 * Submits a captured check. getHttpRequest wraps the session id and amount from the "checkInput"
 * extra, plus the front and rear images held in static fields of CheckCaptureResponse, in a SOAP
 * Process envelope. It posts this to the SUBMIT endpoint with the process SOAP action.
 * processResponse turns the reply text into a ProcessResponse, copies its error code to the
 * HomeActivity reply and, on SUCCESS, attaches it as "CheckResponse". The parser first reads
 * top-level values, then takes each result section's text and reads that section's own fields from
 * it.
 */
package com.calrivo.checkCapture.services;

import android.content.Intent;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.screens.HomeActivity;
import com.calrivo.checkCapture.serverObjects.CheckCaptureResponse;
import com.calrivo.checkCapture.serverObjects.ProcessInput;
import com.calrivo.checkCapture.serverObjects.ProcessResponse;
import com.calrivo.checkCapture.utils.ErrorCodes;

import org.apache.http.HttpRequest;

public class ProcessService extends AbstractIntentService {

	private static final String SERVICE_NAME = "SubmitCheckService";
	private ProcessInput processInput;
	
	public ProcessService() {
		super(SERVICE_NAME);
	}

	@Override
	public Intent getIntentReturn(Intent intentInput) {

		Intent intentReturn = new Intent(this, HomeActivity.class);
		intentReturn.putExtra("SERVICE_TYPE", intentInput.getIntExtra("SERVICE_TYPE", 00));
		
		return intentReturn;
	}

	@Override
	public HttpRequest getHttpRequest(Intent intent){
		
		processInput = intent.getParcelableExtra("checkInput");
		String request = getProcessSOAPRequest(processInput);
		HttpRequest httpRequest = buildHttpPostRequest(getResources().getString(R.string.SUBMIT), getResources().getString(R.string.PROCESS_SOAP_ACTION), request);
		
		return httpRequest;
		
	}

	@Override
	public boolean processResponse(String serverResponse, Intent intentReturn) {
		boolean done = false;
		ProcessResponse response = parseProcessResponse(serverResponse);
		if(response != null) {
			// ERROR_CODE is the instance constant declared further down, "ErrorCode". The code is
			// put on the reply whether or not the request succeeded.
			intentReturn.putExtra(ERROR_CODE, response.getErrorCode());
			ErrorCodes ec = ErrorCodes.getError(response.getErrorCode());
			if(ErrorCodes.SUCCESS.equals(ec)) {
				intentReturn.putExtra("CheckResponse", response);
				
				done = true;
			} else {
				intentReturn.putExtra("SERVICE_MESSAGE", response.getErrorDesc());
			}
		}
		
		return done;
	}

	
	
	private String getProcessSOAPRequest(ProcessInput processInput){
		StringBuilder requestString = new StringBuilder();

		requestString.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		requestString.append("<soap:Body><Process xmlns=\"http://validationservice.vendor.example/\">");
		requestString.append("<request><SessionId>");
		requestString.append(processInput.getSessionId());
		requestString.append("</SessionId><Amount>");
		requestString.append(processInput.getAmount());
		requestString.append("</Amount><FrontImage>");
		// The images come from static fields, not from processInput, so they must be set before
		// this request is built or the envelope carries whatever those fields hold.
		requestString.append(CheckCaptureResponse.frontImage);
		requestString.append("</FrontImage><RearImage>");
		requestString.append(CheckCaptureResponse.backImage);
		requestString.append("</RearImage></request></Process></soap:Body></soap:Envelope>");

		return requestString.toString();	
	}
	
	/**
	 * Names looked up in the reply. Value and Reason recur inside several sections, while
	 * Eligible, Flipped, Rotated and the Field names are read only inside MICR.
	 */
	private final String RETURN_VALUE = "ReturnValue";
	private final String ERROR_CODE = "ErrorCode";
	private final String ERROR_DESC = "ErrorDesc";
	private final String REQUEST_DURATION = "RequestDuration";
	private final String IMAGE = "Image";
	private final String IQ_RESULT = "IQResult";
	private final String IU_RESULT = "IUResult";
	private final String AMOUNT = "Amount";
	private final String MICR = "MICR";
	private final String DUPLICATE = "Duplicate";
	private final String THRESHOLD = "Threshold";
	private final String VALUE = "Value";
	private final String REASON = "Reason";
	private final String ELIGIBLE = "Eligible";
	private final String FLIPPED = "Flipped";
	private final String ROTATED = "Rotated";
	private final String FIELD1 = "Field1";
	private final String FIELD2 = "Field2";
	private final String FIELD3 = "Field3";
	private final String FIELD4 = "Field4";
	private final String FIELD5 = "Field5";
	private final String FIELD6 = "Field6";

	

	/**
	 * Each section object is created with response.new because the section classes are inner
	 * classes bound to this response.
	 */
	private ProcessResponse parseProcessResponse(String sResponse) {

		ProcessResponse response = new ProcessResponse();
		
		response.setReturnValue(extractValue(sResponse, RETURN_VALUE));
		response.setErrorCode(extractValue(sResponse, ERROR_CODE));
		response.setErrorDesc(extractValue(sResponse, ERROR_DESC));
		response.setRequestDuration(extractValue(sResponse, REQUEST_DURATION));
		response.setImage(extractValue(sResponse, IMAGE));
		
		// temp holds the text of one section at a time and is reused for each.
		String temp = null;
		
		// IQResult
		ProcessResponse.IQResult iQResult = response.new IQResult();
		
		temp = extractValue(sResponse, IQ_RESULT);
		
		// Value and Reason are read from temp, not from sResponse, since every section uses those
		// same names and a lookup on the whole reply could not tell them apart.
		iQResult.setValue(extractValue(temp, VALUE));
		iQResult.setReason(extractValue(temp, REASON));
		
		response.setiQResult(iQResult);
		
		// IUResult
		ProcessResponse.IUResult iUResult = response.new IUResult();
		
		temp = extractValue(sResponse, IU_RESULT);
		
		iUResult.setValue(extractValue(temp, VALUE));
		iUResult.setReason(extractValue(temp, REASON));
		
		response.setiUResult(iUResult);
		
		
		// Amount
		ProcessResponse.Amount amount = response.new Amount();
		
		// The reply's Amount section, looked up under the same name as the amount element sent in
		// the request.
		temp = extractValue(sResponse, AMOUNT);
		
		amount.setValue(extractValue(temp, VALUE));
		amount.setReason(extractValue(temp, REASON));
		
		response.setAmount(amount);
		
		// MICR
		ProcessResponse.MICR micr = response.new MICR();
		
		temp = extractValue(sResponse, MICR);
		
		// MICR has the most fields: besides Value and Reason it reads Eligible, Flipped, Rotated
		// and Field1 to Field6, all from the MICR section text.
		micr.setValue(extractValue(temp, VALUE));
		micr.setReason(extractValue(temp, REASON));
		micr.setEligible(extractValue(temp, ELIGIBLE));
		micr.setFlipped(extractValue(temp, FLIPPED));
		micr.setRotated(extractValue(temp, ROTATED));
		micr.setField1(extractValue(temp, FIELD1));
		micr.setField2(extractValue(temp, FIELD2));
		micr.setField3(extractValue(temp, FIELD3));
		micr.setField4(extractValue(temp, FIELD4));
		micr.setField5(extractValue(temp, FIELD5));
		micr.setField6(extractValue(temp, FIELD6));
		
		response.setMicr(micr);
		
		
		// Duplicate
		ProcessResponse.Duplicate duplicate = response.new Duplicate();
		
		temp = extractValue(sResponse, DUPLICATE);
		
		duplicate.setValue(extractValue(temp, VALUE));
		duplicate.setReason(extractValue(temp, REASON));
		
		response.setDuplicate(duplicate);
		
		
		// Threshold
		ProcessResponse.Threshold threshold = response.new Threshold();
		
		temp = extractValue(sResponse, THRESHOLD);
		
		threshold.setValue(extractValue(temp, VALUE));
		threshold.setReason(extractValue(temp, REASON));
		
		response.setThreshold(threshold);
		
		return response;
	}

}
