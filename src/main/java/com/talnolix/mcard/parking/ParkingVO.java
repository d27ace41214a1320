/*
 * Holds one parking record as seven string fields and lets it travel between Android components as
 * a Parcelable. writeToParcel and readFromParcel handle six of the fields in one fixed order, and
 * the Parcel constructor relies on readFromParcel. carNo is not part of that pair, so a copy
 * rebuilt from a Parcel always has a null carNo.
 */
package com.talnolix.mcard.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.ai.mcard.ParkingVOCreator;

public class ParkingVO implements Parcelable {

    private String carNo;           //차량번호
    private String parkingNo;                                                        // 주차번호
    private String entryDate;                                                            // 입차 일시
    private String exitDate;                                                            // 출차 일시
    private String serviceName;                                                        // 주차장 상호
    private String ticketNo;                                                            // 영수증번호
    private String parkingFee;                                                            // 주차요금

    public ParkingVO(){
        super();
    }

    /**
     * Only parkingNo is set, so every other field, carNo included, stays null until its setter is
     * called.
     */
    public ParkingVO(String parkingNo){
        this.parkingNo = parkingNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setParkingNo(String parkingNo) {
        this.parkingNo = parkingNo;
    }

    public String getParkingNo() {
        return this.parkingNo;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryDate() {
        return this.entryDate;
    }

    public String getExitDate() {
        return exitDate;
    }

    public void setExitDate(String exitDate) {
        this.exitDate = exitDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    /**
     * Rebuilds an instance by delegating to readFromParcel. The Parcel must have been filled by
     * writeToParcel, because reads and writes go strictly by position.
     */
    public ParkingVO(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the Parcel holds no file descriptors or other special objects,
        // only the six strings.
        return 0;
    }

    // carNo는 Parcel에 포함되지 않음
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order parkingNo, entryDate, exitDate, serviceName, ticketNo, parkingFee must
        // match readFromParcel exactly. Swapping two lines here without the matching change there
        // would silently place, say, the fee into the ticket number.
        dest.writeString(parkingNo);
        dest.writeString(entryDate);
        dest.writeString(exitDate);
        dest.writeString(serviceName);
        dest.writeString(ticketNo);
        dest.writeString(parkingFee);
    }

    /**
     * Reads the six strings back in write order and overwrites those fields. carNo is left as it
     * was, which is null for an object built through the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        parkingNo = source.readString();
        entryDate = source.readString();
        exitDate = source.readString();
        serviceName = source.readString();
        ticketNo = source.readString();
        parkingFee = source.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels the class, so the
     * field must stay public, static and named exactly this.
     */
    public static final Creator CREATOR = new ParkingVOCreator();
}
