/*
 * Rebuilds TransKeyViewDataParcel in one fixed sequence of reads. A Parcel holds only values, not
 * names, so each read consumes the next value the writer put. A field added, removed or reordered
 * in writeToParcel must change here at the same place, or every following field reads the wrong
 * value.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a TransKeyViewDataParcel in the order of its writeToParcel. */
public class TransKeyViewDataParcelCreator implements Parcelable.Creator<TransKeyViewDataParcel> {
  @Override
  public TransKeyViewDataParcel createFromParcel(Parcel in) {
    TransKeyViewDataParcel d = new TransKeyViewDataParcel();
    d.viewType = in.readInt();
    d.dataLength = in.readInt();
    d.keyboardType = in.readInt();
    d.inputType = in.readInt();
    d.title = in.readString();
    // createStringArray and createByteArray read a length-prefixed array and give null if the
    // writer wrote a null array.
    d.messages = in.createStringArray();
    d.input = in.readString();
    d.secureKey = in.createByteArray();
    d.completeOption = in.readInt();
    d.minLength = in.readInt();
    d.cancelOption = in.readInt();
    // Flags travel as one-element boolean arrays; element 0 is the value.
    d.disableSpace = in.createBooleanArray()[0];
    d.disableSymbol = in.createBooleanArray()[0];
    d.shuffled = in.createBooleanArray()[0];
    d.errorMessage = in.readString();
    d.dummyData = in.readString();
    d.popupTitle = in.readString();
    d.maxLength = in.readInt();
    d.errorCode = in.readInt();
    d.inputLength = in.readInt();
    d.selectionStart = in.readInt();
    d.selectionEnd = in.readInt();
    d.fullscreen = in.createBooleanArray()[0];
    d.finished = in.createBooleanArray()[0];
    d.cipherText = in.readString();
    d.pageIndex = in.readInt();
    d.secure = in.createBooleanArray()[0];
    d.timeout = in.readInt();
    d.retryCount = in.readInt();
    d.vibrate = in.createBooleanArray()[0];
    d.shifted = in.createBooleanArray()[0];
    d.capsLock = in.createBooleanArray()[0];
    d.orientation = in.readInt();
    d.numeric = in.createBooleanArray()[0];
    d.nameLabel = in.readString();
    return d;
  }

  @Override
  public TransKeyViewDataParcel[] newArray(int size) {
    return new TransKeyViewDataParcel[size];
  }
}
