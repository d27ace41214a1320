// Stand-in for the almevia BLE/Wi-Fi job SDK's error code (proprietary SDK).
package com.almevia.lib.attribute.error;

public class ErrorCode {
    private final String message;

    public ErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
