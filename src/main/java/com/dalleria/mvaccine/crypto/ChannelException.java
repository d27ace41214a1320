/*
 * An IOException that carries a message and the cause behind it.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public class ChannelException extends IOException {
    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
