package com.quarira.transkey.cmvp;

/** Marker type of the background jobs run by CMVPWork. */
public interface DerPublicKeyParser {
}
