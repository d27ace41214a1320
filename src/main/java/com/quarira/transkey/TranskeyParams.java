/*
 * Carries keypad launch options through an Android Parcel; the defaults give keypad type 5 and
 * input lengths from 0 to 16. writeToParcel writes the fields in a fixed order that the CbcEngine
 * creator must mirror when reading.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParams implements Parcelable {
  public int keypadType = 5;
  public int inputType = 0;
  public int inputMaxLength = 16;
  public int inputMinLength = 0;
  public String nameLabel;
  public boolean disableSymbol = false;
  public boolean disableSpace = false;
  public String disableSymbolMessage;
  public String hint;
  public String maxLengthMessage;
  public String minLengthMessage;
  public int cancelBtnOption = 0;
  public int completeBtnOption = 0;
  public String popupTitle;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(keypadType);
    dest.writeInt(inputType);
    dest.writeString(nameLabel);
    dest.writeInt(inputMaxLength);
    dest.writeInt(inputMinLength);
    // Each flag goes out as a one-element boolean array, not a single value.
    dest.writeBooleanArray(new boolean[]{disableSymbol});
    dest.writeBooleanArray(new boolean[]{disableSpace});
    dest.writeString(disableSymbolMessage);
    dest.writeString(hint);
    dest.writeString(maxLengthMessage);
    dest.writeString(minLengthMessage);

    dest.writeInt(cancelBtnOption);
    dest.writeInt(completeBtnOption);
    dest.writeString(popupTitle);
  }


  /**
   * CbcEngine is the Creator that rebuilds instances from the layout writeToParcel writes.
   */
  public static final Parcelable.Creator<TranskeyParams> CREATOR = new CbcEngine();
}
