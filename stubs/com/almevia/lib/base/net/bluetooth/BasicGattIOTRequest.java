// Stand-in for the almevia BLE job SDK's request to a reader (proprietary SDK): the target and
// the body to send.
package com.almevia.lib.base.net.bluetooth;

import com.almevia.lib.base.net.entity.IOTEntity;

public class BasicGattIOTRequest extends GattIOTRequest {
    private final String target;
    private IOTEntity entity;

    public BasicGattIOTRequest(String target) {
        this.target = target;
    }

    public void setEntity(IOTEntity entity) {
        this.entity = entity;
    }
}
