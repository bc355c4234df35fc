/*
 * Buffers application log lines and writes them to rotating gzip files on a background thread
 * started on demand. log() packs level, tag and text into a message and, under the LogWriter class
 * lock, starts the thread if needed before posting it. The handler appends each line to a shared
 * buffer and writes it out at 128 KB or five seconds after the first unflushed line. An idle check
 * every 120 seconds quits the thread once no line has arrived for that long, clearing logThread
 * under the same lock so the next log() starts a new one.
 */
package com.huawei.hisight.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Log writer
 */
public class LogWriter {
    private static Handler logHandler;
    private static HandlerThread logThread;

    public static class LogHandler extends Handler {
        private static final int EMPTY_BUFFER_SIZE = 32 * 1024;
        private static final int FLUSH_BUFFER_SIZE = 128 * 1024;
        private static final int ZIP_FILE_MAX_SIZE = 512 * 1024;
        private static final int MAX_LOG_FILES = 20;
        /**
         * Idle limit and check period, in milliseconds.
         */
        private static final long THREAD_WAIT_TIME = 120000L;
        private static final long FLUSH_INTERVAL = 5000L;
        private static final String DATE_TIME_FORMAT = "yyyyMMdd-HHmmss";
        private static final String DATE_TIME_FORMAT_SHORT = "MM-dd HH:mm:ss:SSS";
        private static final String LOG_PREFIX = "applog.";
        private static final String LOG_SUFFIX = ".gz";
        private static final String PROCESS_INFO = Process.myUid() + "  " + Process.myPid();
        private static final int MSG_LOG = 1;
        private static final int MSG_FLUSH = 2;
        private static final int MSG_CHECK = 3;
        private static final int MSG_QUIT = 4;
        private static String logDir;
        /**
         * These statics are shared by every LogHandler and survive a thread restart; quitThread
         * resets them.
         */
        private static volatile boolean flushScheduled = false;
        private static long lastWriteTime = 0;
        private static StringBuilder buffer;

        public LogHandler(Looper looper) {
            super(looper);
        }

        /**
         * Matches names holding both substrings anywhere; dir is unused, and the two parameters
         * let this serve as the FilenameFilter in getLogFile.
         */
        private static boolean isLogFile(File dir, String name) {
            return name.contains("applog") && name.contains(LOG_SUFFIX);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOG:
                    handleLogMessage(msg);
                    break;
                case MSG_FLUSH:
                    flushBuffer();
                    break;
                case MSG_CHECK:
                    checkIdle();
                    break;
                case MSG_QUIT:
                    quitThread();
                    break;
                default:
                    break;
            }
        }

        private void handleLogMessage(Message msg) {
            if (!(msg.obj instanceof Bundle)) {
                return;
            }
            Bundle bundle = (Bundle) msg.obj;
            StringBuilder buffer = appendLog(bundle.getString("level"), bundle.getString("tag"), bundle.getString("text"));
            // Below 128 KB a single delayed flush stays pending; at or above it the buffer is
            // written at once and the pending flush is cancelled, as nothing is left for it.
            if (buffer.length() < FLUSH_BUFFER_SIZE) {
                if (!flushScheduled) {
                    sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_INTERVAL);
                    flushScheduled = true;
                }
            } else {
                writeGzip(getLogFile(), buffer.toString());
                buffer.setLength(0);
                flushScheduled = false;
                removeMessages(MSG_FLUSH);
            }

            lastWriteTime = System.currentTimeMillis();
        }

        private void checkIdle() {
            // Example: a last write at 100 s and a check at 200 s give 100 s, not over 120 s, so
            // the next check runs at 320 s; there 220 s posts MSG_QUIT.
            if (System.currentTimeMillis() - lastWriteTime > THREAD_WAIT_TIME) {
                sendEmptyMessage(MSG_QUIT);
            } else {
                sendEmptyMessageDelayed(MSG_CHECK, THREAD_WAIT_TIME);
            }
        }

        private void quitThread() {
            synchronized (LogWriter.class) {
                // This is the same lock as log(), so no log() can post to a looper that is
                // quitting; pending log or flush work postpones the quit by one more check period.
                if (hasMessages(MSG_LOG) || hasMessages(MSG_FLUSH)) {
                    sendEmptyMessageDelayed(MSG_CHECK, THREAD_WAIT_TIME);
                    return;
                }

                StringBuilder buffer = appendLog("I", "Hisight-LogRecord", "log record thread quit");
                writeGzip(getLogFile(), buffer.toString());
                getLooper().quitSafely();
                LogHandler.buffer.setLength(0);
                LogHandler.flushScheduled = false;
                // The next log() then sees no thread and starts a fresh one.
                LogWriter.setLogThread(null);
                lastWriteTime = 0;
            }
        }

        private static StringBuilder appendLog(String level, String tag, String text) {
            StringBuilder buffer = LogHandler.buffer;
            if (buffer == null) {
                buffer = new StringBuilder(EMPTY_BUFFER_SIZE);
                LogHandler.buffer = buffer;
            }
            // Line layout: date-time, two spaces, uid, two spaces, pid, level, tag with a colon,
            // text, then the platform line separator.
            buffer.append(formatDate(DATE_TIME_FORMAT_SHORT))
                    .append(" ")
                    .append(" ")
                    .append(PROCESS_INFO)
                    .append(" ")
                    .append(level)
                    .append(" ")
                    .append(tag)
                    .append(':')
                    .append(" ")
                    .append(text)
                    .append(System.lineSeparator());
            return buffer;
        }

        private static void writeGzip(File file, String text) {
            if (file == null) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                // Append mode plus a fresh GZIPOutputStream adds one gzip member per call, and
                // standard gzip readers read concatenated members as one stream. On failure the
                // text is dropped.
                try (OutputStream os = new GZIPOutputStream(new FileOutputStream(file, true))) {
                    os.write(text.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                } catch (FileNotFoundException ex) {
                    // the log file could not be opened; the text is dropped
                } catch (IOException ex) {
                    ex.toString();
                }
            }
        }

        private static File getLogFile() {
            if (TextUtils.isEmpty(logDir)) {
                // Resolved once from the context's private logs directory and cached with a
                // trailing separator.
                logDir = ActionNames.getContext().getDir("logs", Context.MODE_APPEND).getAbsolutePath() + File.separator;
            }

            File dir = new File(logDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File[] listFiles = dir.listFiles(LogHandler::isLogFile);
            if (listFiles == null || listFiles.length == 0) {
                return new File(logDir + LOG_PREFIX + formatDate(DATE_TIME_FORMAT) + LOG_SUFFIX);
            }
            // Names embed yyyyMMdd-HHmmss, so name order is time order and the last entry is the
            // newest; it stays the target until it passes 512 KB.
            Arrays.sort(listFiles);

            File outFile = listFiles[listFiles.length - 1];
            if (outFile.length() > ZIP_FILE_MAX_SIZE) {
                outFile = new File(logDir + LOG_PREFIX + formatDate(DATE_TIME_FORMAT) + LOG_SUFFIX);
            }

            // At 20 or more files the oldest is deleted, e.g. 20 files with a full newest leave 19
            // plus the new one.
            if (listFiles.length >= MAX_LOG_FILES) {
                listFiles[0].delete();
            }
            return outFile;
        }

        private void flushBuffer() {
            // Clearing the flag lets the next log line schedule a fresh five-second flush.
            removeMessages(MSG_FLUSH);
            flushScheduled = false;
            writeGzip(getLogFile(), buffer.toString());
            buffer.setLength(0);
        }

        private static String formatDate(String format) {
            // The English locale keeps digits and layout independent of the device locale.
            return new SimpleDateFormat(format, Locale.ENGLISH).format(System.currentTimeMillis());
        }
    }

    /**
     * Log
     *
     * @param level Level
     * @param tag Tag
     * @param text Text
     */
    public static void log(String level, String tag, String text) {
        Message msg = Message.obtain();
        msg.what = LogHandler.MSG_LOG;
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        bundle.putString("tag", tag);
        bundle.putString("text", text);
        msg.obj = bundle;
        // The thread check and the send run under the same lock as the thread quit.
        synchronized (LogWriter.class) {
            if (logThread == null) {
                startLogThread();
            }
            logHandler.sendMessage(msg);
        }
    }

    private static synchronized void startLogThread() {
        // Same class lock as log(); the first idle check is queued 120 s after start.
        if (logThread != null) {
            return;
        }
        logThread = new HandlerThread("Hisight-LogRecord");
        logThread.start();
        logHandler = new LogHandler(logThread.getLooper());
        logHandler.sendEmptyMessageDelayed(LogHandler.MSG_CHECK, LogHandler.THREAD_WAIT_TIME);
    }

    /**
     * Flush
     */
    public static synchronized void flush() {
        if (logHandler != null) {
            // Messages run in order: the buffer is written, then the quit path adds a final record
            // and stops the thread unless log messages are still pending.
            logHandler.sendEmptyMessage(LogHandler.MSG_FLUSH);
            logHandler.sendEmptyMessage(LogHandler.MSG_QUIT);
        }
    }

    static HandlerThread setLogThread(HandlerThread thread) {
        logThread = thread;
        return thread;
    }
}
