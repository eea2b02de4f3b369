/*
 * Holds the reply to a login and passes it between components as a Parcelable. Callers reach the
 * account entries through getNoOfAccounts and getAccount, not through the array itself. Parceling
 * writes ten scalar fields, then an account count, then three strings per account, and CREATOR
 * rebuilds the object from that same sequence.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Login reply parsed by Gson; field names match the JSON keys.
public class LoginResponse implements Parcelable {

	private int errorCode;
	private String errorMessage;
	private String userId;
	private String sessionId;
	private String instId;
	private String mobileAgreementStatus;
	private String mobileAgreementId;
	private String agreementFileName;
	private String changePwd;
	private String IVSProfileID;
	/**
	 * Null when the JSON has no accounts key.
	 */
	private Accounts[] accounts;

	/**
	 * Static nested class, so Gson and CREATOR can create it without an outer LoginResponse.
	 */
	public static class Accounts {
		private String acctDesc;
		private String acctNum;
		private String acctType;

		public String getAcctDesc() {
			return acctDesc;
		}

		public String getAcctNum() {
			return acctNum;
		}

		public String getAcctType() {
			return acctType;
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getUserId() {
		return userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getInstId() {
		return instId;
	}

	public String getMobileAgreementStatus() {
		return mobileAgreementStatus;
	}

	public String getMobileAgreementId() {
		return mobileAgreementId;
	}

	public String getAgreementFileName() {
		return agreementFileName;
	}

	public String getChangePwd() {
		return changePwd;
	}

	public String getIVSProfileID() {
		return IVSProfileID;
	}

	/**
	 * Treats a missing array as zero accounts, so a loop bounded by this count never touches a
	 * null array.
	 */
	public int getNoOfAccounts() {
		return accounts == null ? 0 : accounts.length;
	}

	/**
	 * Has no bounds or null check. Callers keep i between 0 and getNoOfAccounts() - 1, or the
	 * array access throws.
	 */
	public Accounts getAccount(int i) {
		return accounts[i];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(errorCode);
		out.writeString(errorMessage);
		out.writeString(userId);
		out.writeString(sessionId);
		out.writeString(instId);
		out.writeString(mobileAgreementStatus);
		out.writeString(mobileAgreementId);
		out.writeString(agreementFileName);
		out.writeString(changePwd);
		out.writeString(IVSProfileID);
		// -1 marks a null array, so it stays null after the round trip.
		out.writeInt(accounts == null ? -1 : accounts.length);
		if (accounts != null) {
			for (Accounts a : accounts) {
				out.writeString(a.acctDesc);
				out.writeString(a.acctNum);
				out.writeString(a.acctType);
			}
		}
	}

	public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
		@Override
		public LoginResponse createFromParcel(Parcel in) {
			LoginResponse o = new LoginResponse();
			o.errorCode = in.readInt();
			o.errorMessage = in.readString();
			o.userId = in.readString();
			o.sessionId = in.readString();
			o.instId = in.readString();
			o.mobileAgreementStatus = in.readString();
			o.mobileAgreementId = in.readString();
			o.agreementFileName = in.readString();
			o.changePwd = in.readString();
			o.IVSProfileID = in.readString();
			// A count of 0 restores an empty array and -1 restores null. For example, two accounts
			// were written as 2 followed by six strings, and the loop reads them back in desc,
			// num, type order.
			int n = in.readInt();
			if (n >= 0) {
				o.accounts = new Accounts[n];
				for (int i = 0; i < n; i++) {
					Accounts a = new Accounts();
					a.acctDesc = in.readString();
					a.acctNum = in.readString();
					a.acctType = in.readString();
					o.accounts[i] = a;
				}
			}
			return o;
		}

		@Override
		public LoginResponse[] newArray(int size) {
			return new LoginResponse[size];
		}
	};
}
