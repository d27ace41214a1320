/*
 * Marker interface with no members, implemented by each operation client.
 */
package com.ellazo.android.fido.client;

public interface FidoOperation {
}
