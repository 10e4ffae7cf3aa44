/*
 * Holds the shared tag, name and appender. write turns a source tag and a message into one line
 * for the appender, using the throwable overload only when one is given.
 */
package com.obmevel.android.p1.common.log;

/**
 * The plug-in's log sink: every line LOG lets through goes to the appender here, under the tag
 * set by setTag; name identifies the logger.
 */
public class Logger {
    public static volatile String tag = "adx";
    public static volatile String name = "adx.logger";
    /**
     * volatile makes a replaced appender take effect on every thread's next write.
     */
    public static volatile Appender appender = new AndroidLogAppender();

    public static void setTag(String t) {
        tag = t;
    }

    public static void setName(String n) {
        name = n;
    }

    static void write(String level, String source, String message, Throwable t) {
        // The source is prefixed in brackets: source "HTTPHelper" with message "x" becomes
        // "[HTTPHelper] x", written under the shared tag.
        String line = "[" + source + "] " + message;
        if (t == null) appender.writeLogMessage(tag, level, line);
        else appender.writeLogMessage(tag, level, line, t);
    }
}
