// Stand-in for the push SDK's UPNSJobService (its MQTT connection to the push server, which can't
// be had here): there is no connection to stop.
package m.client.push.library.service;

import org.eclipse.paho.client.mqttv3.MqttException;

public class UPNSJobService {
	public static void stop() throws MqttException {
	}
}
