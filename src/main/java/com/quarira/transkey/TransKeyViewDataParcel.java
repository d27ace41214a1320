/*
 * Flattens the keypad view's state into an Android Parcel in a fixed order, which the
 * TransKeyViewDataParcelCreator must read back with the same order and types. Each boolean travels
 * as its own one-element boolean array. The write order differs from the order the fields are
 * declared in, so a reader must follow writeToParcel rather than the field list.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TransKeyViewDataParcel implements Parcelable {
  /**
   * Written whole with writeStringArray, so its length, two unless reassigned, travels with it.
   */
  String[] messages = new String[2];
  int viewType;
  int inputType;
  int dataLength;
  String title;
  String input = "";
  /**
   * Raw key bytes, written with writeByteArray, which also accepts null.
   */
  byte[] secureKey;
  int completeOption;
  int cancelOption;
  int minLength;
  boolean disableSpace;
  boolean disableSymbol;
  boolean shuffled;
  String dummyData = "";
  int maxLength;
  String popupTitle = "";
  int errorCode = 0;
  int inputLength = 0;
  int selectionStart = 0;
  int selectionEnd = 0;
  int keyboardType;
  boolean fullscreen = false;
  boolean finished = false;
  String cipherText = "";
  int pageIndex = 0;
  String nameLabel;
  boolean secure = false;
  int timeout = 0;
  int retryCount = 0;
  boolean vibrate = false;
  boolean shifted = false;
  boolean capsLock = false;
  String errorMessage;
  boolean numeric = false;
  int orientation = 0;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(viewType);
    dest.writeInt(dataLength);
    // keyboardType goes out right after dataLength, well ahead of its declared position.
    dest.writeInt(keyboardType);
    dest.writeInt(inputType);
    dest.writeString(title);
    dest.writeStringArray(messages);

    dest.writeString(input);
    dest.writeByteArray(secureKey);
    dest.writeInt(completeOption);
    dest.writeInt(minLength);
    dest.writeInt(cancelOption);

    boolean[] booleans = new boolean[1];
    booleans[0] = disableSpace;
    dest.writeBooleanArray(booleans);

    booleans = new boolean[1];
    booleans[0] = disableSymbol;
    dest.writeBooleanArray(booleans);

    booleans = new boolean[1];
    booleans[0] = shuffled;
    dest.writeBooleanArray(booleans);

    // errorMessage sits between the flags and dummyData in the stream.
    dest.writeString(errorMessage);

    dest.writeString(dummyData);
    dest.writeString(popupTitle);
    dest.writeInt(maxLength);
    dest.writeInt(errorCode);
    dest.writeInt(inputLength);
    dest.writeInt(selectionStart);
    dest.writeInt(selectionEnd);

    booleans

            =

            new

                    boolean[1];
    booleans[0] =fullscreen;
    dest.writeBooleanArray(booleans);

    booleans

            =

            new

                    boolean[1];
    booleans[0] =

            finished;
    dest.writeBooleanArray(booleans);

    dest.writeString(cipherText);
    dest.writeInt(pageIndex);

    booleans

            =

            new

                    boolean[1];
    booleans[0] =

            secure;
    dest.writeBooleanArray(booleans);
    dest.writeInt(timeout);
    dest.writeInt(retryCount);

    booleans

            =

            new

                    boolean[1];
    booleans[0] =vibrate;
    dest.writeBooleanArray(booleans);


    booleans

            =

            new

                    boolean[1];
    booleans[0] =shifted;
    dest.writeBooleanArray(booleans);


    booleans

            =

            new

                    boolean[1];
    booleans[0] =

            capsLock;
    dest.writeBooleanArray(booleans);

    // orientation comes before numeric, and nameLabel is written last.
    dest.writeInt(orientation);
    booleans

            =

            new

                    boolean[1];
    booleans[0] =

            numeric;
    dest.writeBooleanArray(booleans);
    dest.writeString(nameLabel);
  }

  public static final Parcelable.Creator<TransKeyViewDataParcel>
          CREATOR
          =
          new TransKeyViewDataParcelCreator();
}
