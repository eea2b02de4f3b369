/*
 * Holds the session id and amount of a deposit request and makes them Parcelable; both are
 * strings, written and read in the same order.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Process (deposit) request: transaction session and check amount.
public class ProcessInput implements Parcelable {

	private String sessionId;
	/**
	 * Kept as text, so no numeric parsing or rounding happens here; the string that is set is
	 * parcelled unchanged.
	 */
	private String amount;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(sessionId);
		out.writeString(amount);
	}

	public static final Parcelable.Creator<ProcessInput> CREATOR = new Parcelable.Creator<ProcessInput>() {
		@Override
		public ProcessInput createFromParcel(Parcel in) {
			// Reads sessionId first, matching writeToParcel.
			ProcessInput o = new ProcessInput();
			o.sessionId = in.readString();
			o.amount = in.readString();
			return o;
		}

		@Override
		public ProcessInput[] newArray(int size) {
			return new ProcessInput[size];
		}
	};
}
