/*
 * Level-filtered logging that sends each message to logcat and, while openLog has a file open,
 * also writes a tag:msg line to a private app file. The level starts at NOTHING, so all output is
 * suppressed until set(true) lowers it to VERBOSE; set(false) leaves it unchanged. The static
 * writer is shared state: openLog creates it, fileLog writes only while it exists, and closeLog
 * drops it.
 */
package com.alvator.alvator.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class LogUtil {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;
    /**
     * A message goes out when level is at most its priority; at DEBUG (2), d, i, w and e pass and
     * v is dropped.
     */
    public static int level = NOTHING;// init level NOTHING
    public static final String LOG_FILE_NAME = "logExport.txt";

    private static FileOutputStream out = null;
    private static BufferedWriter writer = null;

    public static void set(boolean isDebug){
        if(isDebug){
            level = VERBOSE;
        }
    }

    public static void v(String tag, String msg){
        if(level <= VERBOSE){
            Log.v(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void d(String tag, String msg){
        if(level <= DEBUG){
            Log.d(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void i(String tag, String msg){
        if(level <= INFO){
            Log.i(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void w(String tag, String msg){
        if(level <= WARN){
            Log.w(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if(level <= ERROR){
            Log.e(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void openLog(Context context){
        try {
            // MODE_PRIVATE replaces any earlier logExport.txt, so each openLog starts a fresh
            // file; if opening fails, file logging stays off.
            out = context.openFileOutput(LOG_FILE_NAME, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            fileLog("deviceInfo", Build.MODEL);
            fileLog("androidInfo", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fileLog(String tag, String msg) {
        try {
            if (writer != null) {
                // Lines sit in the buffer and reach the file only when it fills or closeLog closes
                // the writer.
                writer.write(tag + ":" + msg + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeLog(){
        try {
            // Closing flushes the buffered lines; called with no open log, close throws
            // NullPointerException, which is caught and printed.
            writer.close();
            out = null;
            writer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
