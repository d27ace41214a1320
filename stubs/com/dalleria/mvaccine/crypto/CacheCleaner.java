// Stand-in for the vaccine engine's cache cleaner (proprietary; where the engine keeps its cache
// is not known): there is nothing of the engine's to clear here.
package com.dalleria.mvaccine.crypto;

public final class CacheCleaner {
    public static void clean() {
    }
}
