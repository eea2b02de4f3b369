/*
 * Holds the two strings of an acknowledgment request and makes them Parcelable so they can be
 * passed between components. writeToParcel and CREATOR must keep the same field order.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Acknowledgment request: transaction session and the user's answer.
public class AcknowledgmentInput implements Parcelable {

	private String sessionId;
	private String returnValue;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order here is sessionId then returnValue; createFromParcel reads in exactly this order,
		// so a new field must be appended to both lists.
		out.writeString(sessionId);
		out.writeString(returnValue);
	}

	public static final Parcelable.Creator<AcknowledgmentInput> CREATOR = new Parcelable.Creator<AcknowledgmentInput>() {
		@Override
		public AcknowledgmentInput createFromParcel(Parcel in) {
			AcknowledgmentInput o = new AcknowledgmentInput();
			o.sessionId = in.readString();
			o.returnValue = in.readString();
			return o;
		}

		@Override
		public AcknowledgmentInput[] newArray(int size) {
			return new AcknowledgmentInput[size];
		}
	};
}
