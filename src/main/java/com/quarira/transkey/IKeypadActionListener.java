/*
 * Callbacks from the keypad for a pressed key and for drawing its popup.
 */
package com.quarira.transkey;

public interface IKeypadActionListener {
  void onKey(TransKey key);

  void onDrawPopup(TransKey key);
}
