/*
 * Switches Android debug logging on or off with one static flag: log passes the tag and message to
 * Log.d only while LOG_SHOW is true.
 */
package com.talnolix.mcard.log;

import android.util.Log;

public class Logger {

    private static boolean LOG_SHOW	        = true;

    private static final String FILE_PATH = "/hyundai";
    private static final String FILE_NAME = "log.txt";

    private static Logger logger = new Logger();

    public static Logger getInstance() {
        return logger;
    }
    /**
     * 표시로그
     */
    public static void log(String tag, String msg) {
        if(LOG_SHOW) {
            Log.d(tag, msg);
        }
    }

}
