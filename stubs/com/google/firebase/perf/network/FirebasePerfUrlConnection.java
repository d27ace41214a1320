// Stand-in for Firebase Performance Monitoring's URL-connection instrumentation (firebase-perf is
// not served): no metrics are collected, the connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    /**
     * Returns the argument unwrapped; Firebase returns an instrumented connection.
     */
    public static Object instrument(Object connection) {
        return connection;
    }
}
