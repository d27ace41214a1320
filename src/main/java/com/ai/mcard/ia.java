package com.ai.mcard;

public class ia {
    public static String iIIIiiIiiiI(String s) {
        return s;
    }
}
