package com.ai.mcard;

public class hh {
    public static String iIIIiiIiiiI(String s) {
        return s;
    }
}
