/*
 * One keypad key drawn as an ImageView, recording its code, character, grid cell, touch rectangle
 * and balloon position.
 */
package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

/** One key of KeypadView: its code, the character or key code, grid cell and touch area. */
public class TransKey extends ImageView {
  public int code;
  public int keyChar;
  public int row;
  public int column;
  public int startX;
  public int startY;
  public int endX;
  public int endY;
  public int ballonX;
  public int ballonY;

  public TransKey(Context context, int code) {
    super(context);
    this.code = code;
  }

  public void setInfo(int keyChar, int x, int y, int width, int height, int row, int column) {
    this.keyChar = keyChar;
    this.startX = x;
    this.startY = y;
    // End points are start plus size: for example, x=10 and width=40 give endX=50.
    this.endX = x + width;
    this.endY = y + height;
    this.row = row;
    this.column = column;
  }

  public void setBallonPos(int x, int y) {
    this.ballonX = x;
    this.ballonY = y;
  }
}
