package m.client.push.library.common;

/** A received or read acknowledgement for one push message. */
public class ReadMessageInfo {
}
