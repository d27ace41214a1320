// Stand-in for a request of the almevia BLE job SDK (proprietary SDK).
package com.almevia.lib.base.net.bluetooth;

public abstract class GattIOTRequest {
}
