/*
 * Mutable pair of two strings, a key and a value, exposed as public fields.
 */
package com.ai.mcard;

public class KeyValuePair {
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
    public String key;
    public String value;
}
