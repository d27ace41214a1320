package m.client.push.library.common;

/** A message sent through the push service. */
public class SendMessageInfo {
}
