/*
 * Collects the institution, user id and old and new passwords of a change-password request, and
 * makes the request Parcelable so it can be put in an Intent or Bundle.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Change-password request for one user.
public class ChangePasswordInput implements Parcelable {

	private String instID;
	private String userId;
	private String oldPassword;
	private String newPassword;

	public String getInstID() {
		return instID;
	}

	public void setInstID(String instID) {
		this.instID = instID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order is instID, userId, oldPassword, newPassword. createFromParcel must read in
		// the same order, since a Parcel holds values by position, not by name; swapping two lines
		// here would silently swap the passwords.
		out.writeString(instID);
		out.writeString(userId);
		out.writeString(oldPassword);
		out.writeString(newPassword);
	}

	public static final Parcelable.Creator<ChangePasswordInput> CREATOR = new Parcelable.Creator<ChangePasswordInput>() {
		@Override
		public ChangePasswordInput createFromParcel(Parcel in) {
			// Fields are assigned directly, without the setters.
			ChangePasswordInput o = new ChangePasswordInput();
			o.instID = in.readString();
			o.userId = in.readString();
			o.oldPassword = in.readString();
			o.newPassword = in.readString();
			return o;
		}

		@Override
		public ChangePasswordInput[] newArray(int size) {
			return new ChangePasswordInput[size];
		}
	};
}
