/*
 * Decodes a Base64 string with the platform decoder, then parses the resulting text as JSON into a
 * MetadataStatement, printing the stack trace and returning null if parsing throws.
 */
package com.ellazo.android.fido.asm.util;

import android.util.Base64;

import com.ellazo.android.fido.uaf.metadata.MetadataStatement;

public class MetadataStatementParser {

    public static MetadataStatement parse(String encodedStmt) {
        // Malformed Base64 throws here, before the try, so it is not turned into null.
        byte[] decoded = Base64.decode(encodedStmt, Base64.DEFAULT);
        String json = new String(decoded);

        try {
            MetadataStatement jStmt = MetadataStatement.fromJSON(json);
            return jStmt;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
