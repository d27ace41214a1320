/*
 * Rebuilds TranskeyParams field by field. A Parcel carries no field names, so each read takes the
 * next value the writer put. Any field added or moved in writeToParcel must change here at the
 * same place, or every later field shifts.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

/** The Parcelable creator of TranskeyParams: reads in the order of its writeToParcel. */
public class CbcEngine implements Parcelable.Creator<TranskeyParams> {
  @Override
  public TranskeyParams createFromParcel(Parcel in) {
    TranskeyParams p = new TranskeyParams();
    p.keypadType = in.readInt();
    p.inputType = in.readInt();
    p.nameLabel = in.readString();
    p.inputMaxLength = in.readInt();
    p.inputMinLength = in.readInt();
    // Each boolean travels as a boolean array whose first element is the value.
    p.disableSymbol = in.createBooleanArray()[0];
    p.disableSpace = in.createBooleanArray()[0];
    p.disableSymbolMessage = in.readString();
    p.hint = in.readString();
    p.maxLengthMessage = in.readString();
    p.minLengthMessage = in.readString();
    p.cancelBtnOption = in.readInt();
    p.completeBtnOption = in.readInt();
    p.popupTitle = in.readString();
    return p;
  }

  @Override
  public TranskeyParams[] newArray(int size) {
    return new TranskeyParams[size];
  }
}
