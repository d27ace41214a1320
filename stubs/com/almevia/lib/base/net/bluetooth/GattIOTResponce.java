// Stand-in for a reader's response in the almevia BLE job SDK (proprietary SDK). The stand-in
// service never receives one (see AacrJobIntelligentService).
package com.almevia.lib.base.net.bluetooth;

import com.almevia.lib.base.net.entity.IOTEntity;
import com.almevia.lib.base.net.message.Element;

import java.util.Map;

public class GattIOTResponce {
    private final Map<String, String> headers;
    private final IOTEntity entity;

    public GattIOTResponce(Map<String, String> headers, IOTEntity entity) {
        this.headers = headers;
        this.entity = entity;
    }

    public Element getFirstHeader(String name) {
        String v = headers.get(name);
        return v == null ? null : new Element(v);
    }

    public IOTEntity getEntity() {
        return entity;
    }
}
