package com.quarira.transkey;

/**
 * Callback that receives the current input length as an int.
 */
public interface ITransKeyActionListenerEx {
  void input(int inputLength);
}
