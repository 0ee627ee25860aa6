package com.brivofen.playmobilpro.Utils;

import android.util.Log;

/**
 *
 * This singleton class will be used to log different types of logs in debug mode.
 * To log a message, use the showLog method and pass the LogLevel to show the type of log.
 *
 **/

public class LogManager {

    /**
     * Created on the first getInstance call. The instance holds no state of its own.
     */
    private static LogManager logManager;

    public static LogManager getInstance() {
        if (logManager == null)
            logManager = new LogManager();
        return logManager;
    }

    private LogManager() {
    }

    /**
     * Every level is dropped unless AppConfig.IS_DEBUG is true, so nothing is logged before an
     * environment is set. An unknown logType such as 0 or 5 is ignored.
     */
    public void showLog(String tag, String message, int logType) {
        switch (logType) {
            case DEBUG_LEVEL_LOG:
                if (AppConfig.IS_DEBUG)
                    debugLog(tag, message);
                break;
            case INFO_LEVEL_LOG:
                if (AppConfig.IS_DEBUG)
                    infoLog(tag, message);
                break;
            case WARN_LEVEL_LOG:
                if (AppConfig.IS_DEBUG)
                    warnLog(tag, message);
                break;
            case ERROR_LEVEL_LOG:
                if (AppConfig.IS_DEBUG)
                    errorLog(tag, message);
                break;
        }
    }

    private void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    private void infoLog(String tag, String message) {
        Log.i(tag, message);
    }

    private void warnLog(String tag, String message) {
        Log.w(tag, message);
    }

    private void errorLog(String tag, String message) {
        Log.e(tag, message);
    }


    /**
     * Values matched by showLog's switch. They must stay distinct.
     */
    public static final int DEBUG_LEVEL_LOG = 1;
    public static final int INFO_LEVEL_LOG = 2;
    public static final int WARN_LEVEL_LOG = 3;
    public static final int ERROR_LEVEL_LOG = 4;
}
