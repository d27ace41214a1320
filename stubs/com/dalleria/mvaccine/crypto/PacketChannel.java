// Stand-in for the vaccine update server's packet channel (proprietary): a plain TCP connection
// to the host and port the caller gives; the API key and mode of the real channel are not used.
// It also carries the string-decoder role (decode returns its argument).
package com.dalleria.mvaccine.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class PacketChannel {
    private final Socket socket = new Socket();

    public static String decode(String s) {
        return s;
    }

    public PacketChannel(String host, int port, String apiKey, int mode) throws IOException {
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setSoTimeout(30000);
    }

    public void read(byte[] buffer) throws IOException {
        new DataInputStream(socket.getInputStream()).readFully(buffer);
    }

    public void write(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
    }

    public void close() throws ChannelException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new ChannelException("close failed", e);
        }
    }
}
