/*
 * Orders KeyValuePair entries alphabetically by key, ignoring case, so "Key" and "key" compare
 * equal.
 */
package com.ai.mcard;

import java.util.Comparator;

public class KeyValuePairComparator implements Comparator<KeyValuePair> {
    @Override
    public int compare(KeyValuePair left, KeyValuePair right) {
        return left.key.compareToIgnoreCase(right.key);
    }
}
