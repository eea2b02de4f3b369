/*
 * Models a deposit reply: five top-level strings plus six nested result objects, each holding a
 * value and reason pair, with the MICR result carrying nine more strings. The nested types are
 * inner (non-static) classes of one private abstract base, so they can only be created through an
 * enclosing ProcessResponse instance. writeToParcel flattens everything into a fixed sequence of
 * strings, and CREATOR rebuilds it in that same order. Two private helpers handle the shared value
 * and reason pair.
 */
package com.calrivo.checkCapture.serverObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Process (deposit) reply with the per-check review results.
public class ProcessResponse implements Parcelable {

	private String returnValue;
	private String errorCode;
	private String errorDesc;
	private String requestDuration;
	private String image;
	private IQResult iQResult;
	private IUResult iUResult;
	private Amount amount;
	private MICR micr;
	private Duplicate duplicate;
	private Threshold threshold;

	/**
	 * Private and abstract, so the shared value and reason fields live in one place. The outer
	 * class's static helpers can still reach them, because private members of nested classes are
	 * visible within the top-level class.
	 */
	private abstract class Result {
		private String value;
		private String reason;

		public void setValue(String value) {
			this.value = value;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}
	}

	public class IQResult extends Result {
	}

	public class IUResult extends Result {
	}

	public class Amount extends Result {
	}

	public class Duplicate extends Result {
	}

	public class Threshold extends Result {
	}

	/**
	 * Adds nine strings on top of the shared value and reason; they are parcelled after those two.
	 */
	public class MICR extends Result {
		private String eligible;
		private String flipped;
		private String rotated;
		private String field1;
		private String field2;
		private String field3;
		private String field4;
		private String field5;
		private String field6;

		public void setEligible(String eligible) {
			this.eligible = eligible;
		}

		public void setFlipped(String flipped) {
			this.flipped = flipped;
		}

		public void setRotated(String rotated) {
			this.rotated = rotated;
		}

		public void setField1(String field1) {
			this.field1 = field1;
		}

		public void setField2(String field2) {
			this.field2 = field2;
		}

		public void setField3(String field3) {
			this.field3 = field3;
		}

		public void setField4(String field4) {
			this.field4 = field4;
		}

		public void setField5(String field5) {
			this.field5 = field5;
		}

		public void setField6(String field6) {
			this.field6 = field6;
		}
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

	public void setRequestDuration(String requestDuration) {
		this.requestDuration = requestDuration;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setiQResult(IQResult iQResult) {
		this.iQResult = iQResult;
	}

	public void setiUResult(IUResult iUResult) {
		this.iUResult = iUResult;
	}

	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	public void setMicr(MICR micr) {
		this.micr = micr;
	}

	public void setDuplicate(Duplicate duplicate) {
		this.duplicate = duplicate;
	}

	public void setThreshold(Threshold threshold) {
		this.threshold = threshold;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// An unset inner object is written as null strings and comes back as an empty object.
	private static void writeResult(Parcel out, Result r) {
		out.writeString(r == null ? null : r.value);
		out.writeString(r == null ? null : r.reason);
	}

	/**
	 * Generic so each call returns the concrete subtype it was given. The Result-typed local is
	 * needed because the private base fields cannot be reached through the type variable T.
	 */
	private static <T extends Result> T readResult(Parcel in, T r) {
		Result b = r;
		b.value = in.readString();
		b.reason = in.readString();
		return r;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(returnValue);
		out.writeString(errorCode);
		out.writeString(errorDesc);
		out.writeString(requestDuration);
		out.writeString(image);
		// The nested results go out as iQResult, iUResult, amount, duplicate, threshold, micr,
		// which differs from the order the fields are declared in. createFromParcel follows this
		// write order, not the declaration.
		writeResult(out, iQResult);
		writeResult(out, iUResult);
		writeResult(out, amount);
		writeResult(out, duplicate);
		writeResult(out, threshold);
		writeResult(out, micr);
		// When there is no MICR result, a temporary empty one supplies nine nulls, so the parcel
		// always has the same length.
		MICR m = micr != null ? micr : new MICR();
		out.writeString(m.eligible);
		out.writeString(m.flipped);
		out.writeString(m.rotated);
		out.writeString(m.field1);
		out.writeString(m.field2);
		out.writeString(m.field3);
		out.writeString(m.field4);
		out.writeString(m.field5);
		out.writeString(m.field6);
	}

	public static final Parcelable.Creator<ProcessResponse> CREATOR = new Parcelable.Creator<ProcessResponse>() {
		@Override
		public ProcessResponse createFromParcel(Parcel in) {
			ProcessResponse r = new ProcessResponse();
			r.returnValue = in.readString();
			r.errorCode = in.readString();
			r.errorDesc = in.readString();
			r.requestDuration = in.readString();
			r.image = in.readString();
			// Inner classes need an outer instance, hence r.new. Each result is created even when
			// its write was all nulls.
			r.iQResult = readResult(in, r.new IQResult());
			r.iUResult = readResult(in, r.new IUResult());
			r.amount = readResult(in, r.new Amount());
			r.duplicate = readResult(in, r.new Duplicate());
			r.threshold = readResult(in, r.new Threshold());
			// The MICR base pair is read first, then its nine own fields, mirroring the write
			// side.
			MICR m = readResult(in, r.new MICR());
			m.eligible = in.readString();
			m.flipped = in.readString();
			m.rotated = in.readString();
			m.field1 = in.readString();
			m.field2 = in.readString();
			m.field3 = in.readString();
			m.field4 = in.readString();
			m.field5 = in.readString();
			m.field6 = in.readString();
			r.micr = m;
			return r;
		}

		@Override
		public ProcessResponse[] newArray(int size) {
			return new ProcessResponse[size];
		}
	};
}
