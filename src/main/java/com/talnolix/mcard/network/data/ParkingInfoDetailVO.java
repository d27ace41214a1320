/*
 * Holds one parking entry as ten string fields and flattens it into an Android Parcel so it can be
 * passed between components. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor calls readFromParcel, which reads them back in that same sequence. CREATOR is the
 * hook the platform uses to rebuild instances and arrays from a Parcel.
 */
package com.talnolix.mcard.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parking entry that can travel between Android components as a Parcelable.
 */
public class ParkingInfoDetailVO implements Parcelable {

	private String freeParkingDt;
	private String parkingChkFlag;
	private String useYn;
	private String checkedFlag;
	private String inDate; // 입차 시간
	private String index;
	
	private String number;
	private String inYn;
	private String branchCd;
	private String flag;
	
	
	public String getFreeParkingDt() {
        return freeParkingDt;
    }
    public void setFreeParkingDt(String freeParkingDt) {
        this.freeParkingDt = freeParkingDt;
    }
    public String getParkingChkFlag() {
        return parkingChkFlag;
    }
    public void setParkingChkFlag(String parkingChkFlag) {
        this.parkingChkFlag = parkingChkFlag;
    }
    public String getUseYn() {
        return useYn;
    }
    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }
    public String getCheckedFlag() {
        return checkedFlag;
    }
    public void setCheckedFlag(String checkedFlag) {
        this.checkedFlag = checkedFlag;
    }
    public String getInDate() {
        return inDate;
    }
    public void setInDate(String inDate) {
        this.inDate = inDate;
    }
    public String getIndex() {
        return index;
    }
    public void setIndex(String index) {
        this.index = index;
    }
    /**
     * Leaves every field null; callers fill it in through the setters.
     */
    public ParkingInfoDetailVO() {

    }
	/**
	 * Used by CREATOR; it expects a Parcel positioned at data written by writeToParcel.
	 */
	public ParkingInfoDetailVO(Parcel in) {
		readFromParcel(in);
	}

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getInYn() {
		return inYn;
	}
	public void setInYn(String inYn) {
		this.inYn = inYn;
	}
	public String getBranchCd() {
		return branchCd;
	}
	public void setBranchCd(String branchCd) {
		this.branchCd = branchCd;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/**
	 * Returns the same raw-typed CREATOR, so callers that use it get untyped Parcelable.Creator
	 * results.
	 */
	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}


	/**
	 * Android looks up a public static field with exactly this name when it unmarshals a
	 * Parcelable, so renaming or removing it breaks reconstruction.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ParkingInfoDetailVO createFromParcel(Parcel in) {
			return new ParkingInfoDetailVO(in);
		}

		// Returns an array of nulls of the requested size, as the Parcelable.Creator contract
		// expects.
		public ParkingInfoDetailVO[] newArray(int size) {
			return new ParkingInfoDetailVO[size];
		}
	};

	@Override
	public String toString() {
		// freeParkingDt and parkingChkFlag are not included in this string even though they are
		// parcelled.
		return "ParkingInfoDetailVO [number=" + number + ", inYn=" + inYn
				+ ", branchCd=" + branchCd + ", flag=" + flag + ", index="
				+ index + ", inDate=" + inDate + ", checkedFlag="
				+ checkedFlag + ", useYn=" + useYn + "]";
	}

	@Override
	public int describeContents() {
		// Zero means the parcelled data contains no file descriptors, which fits because only
		// strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel exactly, since Parcel strings are read back by
		// position.
		dest.writeString(number);
		dest.writeString(inYn);
		dest.writeString(branchCd);
		dest.writeString(flag);
		dest.writeString(index);
		dest.writeString(inDate);
		dest.writeString(checkedFlag);
		dest.writeString(useYn);
		dest.writeString(freeParkingDt);
		dest.writeString(parkingChkFlag);
	}

	/**
	 * Reads exactly ten strings; adding a field means adding it at the same position here and in
	 * writeToParcel, otherwise every later field is shifted by one.
	 */
	public void readFromParcel(Parcel in) {

		number = in.readString();
		inYn = in.readString();
		branchCd = in.readString();
		flag = in.readString();
		index = in.readString();
		inDate = in.readString();
		checkedFlag = in.readString();
		useYn = in.readString();
		freeParkingDt = in.readString();
		parkingChkFlag = in.readString();
	}

}
