package com.quarira.transkey;

import android.content.Intent;

/**
 * Callbacks for finishing or cancelling input, each given an Intent.
 */
public interface ITransKeyActionListener {
  void done(Intent data);

  void cancel(Intent data);
}
