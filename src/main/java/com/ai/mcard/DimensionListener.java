/*
 * Callback that receives two int values when a size changes.
 */
package com.ai.mcard;

public interface DimensionListener {

    public abstract void onSizeChanged(int i, int j);
}
