package com.huawei.hisight.log;

import android.util.Log;

/**
 * HiSight log: every line goes to logcat; while recording is on (IPlayerSink.recordLog) it is also
 * kept in the gzip files of LogWriter.
 */
public final class HiSightLog {
    private static volatile boolean recording = false;

    private HiSightLog() {
    }

    public static void setRecording(boolean enable) {
        recording = enable;
        if (!enable) {
            LogWriter.flush();
        }
    }

    private static void write(int priority, String level, String tag, String msg) {
        Log.println(priority, tag, msg);
        if (recording) {
            LogWriter.log(level, tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }
}
