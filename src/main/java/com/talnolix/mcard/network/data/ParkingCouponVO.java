/*
 * Wraps a list of ParkingCouponDetailVO entries together with a count that is kept as a String and
 * set independently of the list.
 */
package com.talnolix.mcard.network.data;

import java.util.ArrayList;

public class ParkingCouponVO {

    /**
     * Set only through setCount and never derived from the list, so it need not equal
     * parkingCouponList.size().
     */
    private String count;
    private ArrayList<ParkingCouponDetailVO> parkingCouponList;


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<ParkingCouponDetailVO> getParkingCouponList() {
        return parkingCouponList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list are seen
     * through getParkingCouponList.
     */
    public void setParkingCouponList(
            ArrayList<ParkingCouponDetailVO> parkingCouponList) {
        this.parkingCouponList = parkingCouponList;
    }

    @Override
    public String toString() {
        return "ParkingCouponVO [count=" + count + ", parkingCouponList="
                + parkingCouponList + "]";
    }
}
