/*
 * Carries the four strings of an acknowledgment reply, set through setters, and flattens them to a
 * Parcel for passing between components. Reading back restores them in the written order.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Acknowledgment reply with the deposit's confirmation id.
public class AcknowledgmentResponse implements Parcelable {

	private String returnValue;
	private String confirmationId;
	private String errorCode;
	private String errorDesc;

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getConfirmationId() {
		return confirmationId;
	}

	public void setConfirmationId(String confirmationId) {
		this.confirmationId = confirmationId;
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

	/**
	 * Zero says the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The strings go out as returnValue, confirmationId, errorCode, errorDesc, and CREATOR
		// reads them back in this order. A null field stays null through the round trip, because
		// Parcel keeps null strings.
		out.writeString(returnValue);
		out.writeString(confirmationId);
		out.writeString(errorCode);
		out.writeString(errorDesc);
	}

	public static final Parcelable.Creator<AcknowledgmentResponse> CREATOR = new Parcelable.Creator<AcknowledgmentResponse>() {
		@Override
		public AcknowledgmentResponse createFromParcel(Parcel in) {
			AcknowledgmentResponse o = new AcknowledgmentResponse();
			o.returnValue = in.readString();
			o.confirmationId = in.readString();
			o.errorCode = in.readString();
			o.errorDesc = in.readString();
			return o;
		}

		@Override
		public AcknowledgmentResponse[] newArray(int size) {
			return new AcknowledgmentResponse[size];
		}
	};
}
