/*
 * Gathers the user name, password, institution id and change-password flag of a login request as
 * strings, and makes the request Parcelable so it can be handed between components in an Intent or
 * Bundle.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Login request: institution, credentials and the change-password flag.
public class LoginInput implements Parcelable {

	private String userName;
	private String password;
	private String instID;
	/**
	 * Held as a String, not a boolean, so whatever text is set here is parcelled as is.
	 */
	private String changePassword;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInstID() {
		return instID;
	}

	public void setInstID(String instID) {
		this.instID = instID;
	}

	public String getChangePassword() {
		return changePassword;
	}

	public void setChangePassword(String changePassword) {
		this.changePassword = changePassword;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The parcel layout is four strings in this order. CREATOR reads them back by position, so
		// both lists must change together.
		out.writeString(userName);
		out.writeString(password);
		out.writeString(instID);
		out.writeString(changePassword);
	}

	public static final Parcelable.Creator<LoginInput> CREATOR = new Parcelable.Creator<LoginInput>() {
		@Override
		public LoginInput createFromParcel(Parcel in) {
			LoginInput o = new LoginInput();
			o.userName = in.readString();
			o.password = in.readString();
			o.instID = in.readString();
			o.changePassword = in.readString();
			return o;
		}

		@Override
		public LoginInput[] newArray(int size) {
			return new LoginInput[size];
		}
	};
}
