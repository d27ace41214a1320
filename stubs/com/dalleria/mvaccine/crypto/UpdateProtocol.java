// Stand-in for the vaccine update protocol (proprietary message formats, not available): it
// cannot build or read the server's messages, so each step throws IOException, which
// VaccineUpdater reports as a failed update.
package com.dalleria.mvaccine.crypto;

import android.content.Context;

import java.io.IOException;

public class UpdateProtocol {
    protected byte[] primaryData;
    protected byte[] secondaryData;

    public UpdateProtocol(Context context) {
    }

    public UpdateProtocol(String folderPathName, Context context) {
    }

    private static IOException unavailable() {
        return new IOException("vaccine update protocol not available");
    }

    public byte[] buildStatusRequest() throws IOException {
        throw unavailable();
    }

    public int parseStatusResponse(byte[] data) throws IOException {
        throw unavailable();
    }

    public byte[] buildQueryRequest() throws IOException {
        throw unavailable();
    }

    public byte[] parseQueryResponse(byte[] data) throws IOException {
        throw unavailable();
    }

    public byte[] buildCompletionRequest() throws IOException {
        throw unavailable();
    }

    public byte[] buildUpdateRequest() throws IOException {
        throw unavailable();
    }

    public int parseUpdateResponse(byte[] data) throws IOException {
        throw unavailable();
    }

    public void applyServerResponse(byte[] data) throws IOException {
        throw unavailable();
    }
}
