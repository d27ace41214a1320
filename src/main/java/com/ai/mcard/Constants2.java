package com.ai.mcard;

/**
 * Holds one string constant that is decoded once, when the class is initialised.
 */
public class Constants2 {
    public static final String value = Device.decrypt("");
}
