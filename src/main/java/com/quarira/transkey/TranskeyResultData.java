/*
 * Returns keypad results across an Android Parcel, writing the cipher strings first and the codes
 * last, an order that TranskeyResultDataCreator must follow when reading.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyResultData implements Parcelable {
  public int resultCode;
  public String cipherData;
  public String cipherDataEx;
  public String cipherDataExWithPadding;
  public String cipherDataPBKDF;
  public byte[] secureKey;
  public String secureData;
  public String secureDataEx;
  public String errorMessage;
  public int error;
  public int dataLength;
  public String dummyData;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(cipherData);
    dest.writeString(cipherDataEx);
    dest.writeString(cipherDataExWithPadding);
    dest.writeString(cipherDataPBKDF);
    dest.writeString(dummyData);
    // Key bytes go out raw through writeByteArray, which also accepts null.
    dest.writeByteArray(secureKey);
    dest.writeInt(dataLength);
    dest.writeString(secureData);
    dest.writeString(secureDataEx);
    dest.writeString(errorMessage);
    dest.writeInt(error);
    // resultCode is written last, although it is declared first.
    dest.writeInt(resultCode);
  }

  public static final Parcelable.Creator<TranskeyResultData> CREATOR = new TranskeyResultDataCreator();
}
