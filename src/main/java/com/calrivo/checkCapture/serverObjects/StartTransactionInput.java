/*
 * Holds the ten string fields of a StartTran request, seven settable and three read-only, and
 * makes the request Parcelable. All ten are written and read in declaration order, so the parcel
 * layout is fixed at ten strings whether or not any are null.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// StartTran request; imageFormat, imageView and returnImage are never set.
public class StartTransactionInput implements Parcelable {

	private String instId;
	private String applicationId;
	private String userId;
	private String email;
	private String accountNumber;
	private String accountType;
	private String profileId;
	/**
	 * Only createFromParcel assigns these three. Outside a parcel round trip they stay null, and a
	 * null written to a Parcel reads back as null.
	 */
	private String imageFormat;
	private String imageView;
	private String returnImage;

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	/**
	 * These getters have no matching setters, so callers can read the three values but not change
	 * them.
	 */
	public String getImageFormat() {
		return imageFormat;
	}

	public String getImageView() {
		return imageView;
	}

	public String getReturnImage() {
		return returnImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Positions matter: imageFormat, imageView and returnImage sit in slots eight to ten,
		// after profileId, and CREATOR reads the same slots. A new field belongs at the end of
		// both lists.
		out.writeString(instId);
		out.writeString(applicationId);
		out.writeString(userId);
		out.writeString(email);
		out.writeString(accountNumber);
		out.writeString(accountType);
		out.writeString(profileId);
		out.writeString(imageFormat);
		out.writeString(imageView);
		out.writeString(returnImage);
	}

	public static final Parcelable.Creator<StartTransactionInput> CREATOR = new Parcelable.Creator<StartTransactionInput>() {
		@Override
		public StartTransactionInput createFromParcel(Parcel in) {
			// Fields are assigned directly, which is how the three fields without setters get
			// values here.
			StartTransactionInput o = new StartTransactionInput();
			o.instId = in.readString();
			o.applicationId = in.readString();
			o.userId = in.readString();
			o.email = in.readString();
			o.accountNumber = in.readString();
			o.accountType = in.readString();
			o.profileId = in.readString();
			o.imageFormat = in.readString();
			o.imageView = in.readString();
			o.returnImage = in.readString();
			return o;
		}

		@Override
		public StartTransactionInput[] newArray(int size) {
			return new StartTransactionInput[size];
		}
	};
}
