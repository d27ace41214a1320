// Stand-in for the MQTT client exception bundled in the push SDK.
package mpush.eclipse.paho.client.mqttv3;

public class MqttException extends Exception {
	public MqttException(String message) {
		super(message);
	}
}
