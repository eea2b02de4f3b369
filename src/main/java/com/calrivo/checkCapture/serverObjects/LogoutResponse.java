/*
 * Represents a logout reply with no fields. Parceling writes nothing and CREATOR returns a fresh
 * instance, so a parcel round trip just yields a new empty object.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Logout reply; it carries no data.
public class LogoutResponse implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	public static final Parcelable.Creator<LogoutResponse> CREATOR = new Parcelable.Creator<LogoutResponse>() {
		@Override
		public LogoutResponse createFromParcel(Parcel in) {
			return new LogoutResponse();
		}

		@Override
		public LogoutResponse[] newArray(int size) {
			return new LogoutResponse[size];
		}
	};
}
