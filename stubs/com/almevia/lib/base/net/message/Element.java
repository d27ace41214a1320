// Stand-in for a header of an almevia job SDK message (proprietary SDK).
package com.almevia.lib.base.net.message;

public class Element {
    private final String value;

    public Element(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
