package com.ai.mcard;

/**
 * Callback that receives an int and the PinSetupViewModel when an item is chosen.
 */
public interface ItemClickListener2 {
    void onItemClick(int i, PinSetupViewModel pinSetupViewModel);
}
