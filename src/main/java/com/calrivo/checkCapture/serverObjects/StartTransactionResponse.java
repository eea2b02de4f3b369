/*
 * Holds the session id and result strings of a StartTran reply, filled through setters, and
 * flattens them to a Parcel as four strings that are read back in the same order.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// StartTran reply: the transaction session and its result code.
public class StartTransactionResponse implements Parcelable {

	/**
	 * The transaction session id has both a getter and a setter; returnValue below can be set but
	 * has no getter.
	 */
	private String sessionId;
	private String returnValue;
	private String errorCode;
	private String errorDesc;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Parcel order is sessionId, returnValue, errorCode, errorDesc, and CREATOR depends on it.
		out.writeString(sessionId);
		out.writeString(returnValue);
		out.writeString(errorCode);
		out.writeString(errorDesc);
	}

	public static final Parcelable.Creator<StartTransactionResponse> CREATOR = new Parcelable.Creator<StartTransactionResponse>() {
		@Override
		public StartTransactionResponse createFromParcel(Parcel in) {
			StartTransactionResponse o = new StartTransactionResponse();
			o.sessionId = in.readString();
			o.returnValue = in.readString();
			o.errorCode = in.readString();
			o.errorDesc = in.readString();
			return o;
		}

		@Override
		public StartTransactionResponse[] newArray(int size) {
			return new StartTransactionResponse[size];
		}
	};
}
