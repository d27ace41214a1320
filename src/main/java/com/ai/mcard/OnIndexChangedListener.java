/*
 * Single-method callback interface that receives an integer index when it changes.
 */
package com.ai.mcard;

public interface OnIndexChangedListener {

    void onIndexChanged(int index);

}
