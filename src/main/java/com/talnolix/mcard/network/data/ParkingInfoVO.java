/*
 * Pairs a string count with a list of parcelable parking entries; the count is set separately and
 * not computed from the list.
 */
package com.talnolix.mcard.network.data;

import java.util.ArrayList;

public class ParkingInfoVO {

	private String count;
	/**
	 * Has package-level access, so classes in this package can read or replace the list without
	 * going through the setter.
	 */
	ArrayList<ParkingInfoDetailVO> parkingInfoList;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ArrayList<ParkingInfoDetailVO> getParkingInfoList() {
		return parkingInfoList;
	}
	public void setParkingInfoList(ArrayList<ParkingInfoDetailVO> parkingInfoList) {
		this.parkingInfoList = parkingInfoList;
	}
	@Override
	public String toString() {
		return "ParkingInfoVO [count=" + count + ", parkingInfoList="
				+ parkingInfoList + "]";
	}
	
}
