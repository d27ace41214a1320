// Stand-in for the almevia job SDK's text message body (proprietary SDK).
package com.almevia.lib.base.net.entity;

public class StringIOTEntity implements IOTEntity {
    private final String text;

    public StringIOTEntity(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
