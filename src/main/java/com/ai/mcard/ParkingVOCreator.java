/*
 * Parcelable creator that rebuilds ParkingVO objects through ParkingVO's Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.ai.mcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnolix.mcard.parking.ParkingVO;

public class ParkingVOCreator implements Parcelable.Creator<ParkingVO> {

	@Override
	public ParkingVO createFromParcel(Parcel source) {
		return new ParkingVO(source);
	}

	@Override
	public ParkingVO[] newArray(int size) {
		return new ParkingVO[size];
	}
}
