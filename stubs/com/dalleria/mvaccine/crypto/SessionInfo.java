// Stand-in for the vaccine engine's package header reader (proprietary format, not available):
// it cannot read the header, so construction throws IOException, which the callers treat as a
// failed update or check.
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SessionInfo {
    public String hashName;
    public Name dirName;

    public SessionInfo(byte[] data) throws IOException {
        throw new IOException("engine package format not available");
    }

    public byte[] getKeyBytes() {
        return null;
    }

    public int getId() {
        return 0;
    }

    public static final class Name {
        public byte[] toBytes() {
            return null;
        }
    }
}
