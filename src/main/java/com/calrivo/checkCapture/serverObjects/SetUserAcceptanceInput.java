/*
 * Carries the user id, institution id, agreement id and acceptance answer of an
 * agreement-acceptance request as strings, and makes them Parcelable so they can be passed between
 * components.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Records whether a user accepted the mobile agreement.
public class SetUserAcceptanceInput implements Parcelable {

	private String userId;
	private String instID;
	private String agreementId;
	/**
	 * The answer is a String, not a boolean, so the text that is set is parcelled as is, with no
	 * check.
	 */
	private String agreed;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInstID() {
		return instID;
	}

	public void setInstID(String instID) {
		this.instID = instID;
	}

	public String getAgreementId() {
		return agreementId;
	}

	public void setAgreementId(String agreementId) {
		this.agreementId = agreementId;
	}

	public String getAgreed() {
		return agreed;
	}

	public void setAgreed(String agreed) {
		this.agreed = agreed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Four strings in the order userId, instID, agreementId, agreed. This differs from
		// ChangePasswordInput, which writes instID first, so each class's CREATOR must follow its
		// own write order.
		out.writeString(userId);
		out.writeString(instID);
		out.writeString(agreementId);
		out.writeString(agreed);
	}

	public static final Parcelable.Creator<SetUserAcceptanceInput> CREATOR = new Parcelable.Creator<SetUserAcceptanceInput>() {
		@Override
		public SetUserAcceptanceInput createFromParcel(Parcel in) {
			SetUserAcceptanceInput o = new SetUserAcceptanceInput();
			o.userId = in.readString();
			o.instID = in.readString();
			o.agreementId = in.readString();
			o.agreed = in.readString();
			return o;
		}

		@Override
		public SetUserAcceptanceInput[] newArray(int size) {
			return new SetUserAcceptanceInput[size];
		}
	};
}
