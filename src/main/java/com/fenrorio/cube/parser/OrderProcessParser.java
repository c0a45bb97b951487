/*
 * Carries an order-processing reply made of four strings: response code, message, special message
 * and gateway transaction id. It implements Parcelable so it can pass between Android components
 * inside a Parcel.
 */
package com.fenrorio.cube.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProcessParser implements Parcelable {
	private String respCode, respMsg, specialMsg, pgTxnId;

	public String getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public String getSpecialMsg() {
		return specialMsg;
	}
	public String getPgTxnId() {
		return pgTxnId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order here must match the read order in the Parcel constructor; swapping any
		// two lines would mix the fields up.
		parcel.writeString(respCode);
		parcel.writeString(respMsg);
		parcel.writeString(specialMsg);
		parcel.writeString(pgTxnId);
	}

	/**
	 * Android calls this to rebuild instances from a Parcel and to size arrays of them.
	 */
	public static final Parcelable.Creator<OrderProcessParser> CREATOR = new Parcelable.Creator<OrderProcessParser>() {
		@Override
		public OrderProcessParser createFromParcel(Parcel source) {
			return new OrderProcessParser(source);
		}

		@Override
		public OrderProcessParser[] newArray(int size) {
			return new OrderProcessParser[size];
		}
	};

    public OrderProcessParser()
    {

    }
    protected OrderProcessParser(Parcel source)
    {
    	this.respCode = source.readString();
    	this.respMsg = source.readString();
    	this.specialMsg = source.readString();
    	this.pgTxnId = source.readString();
    }
}
