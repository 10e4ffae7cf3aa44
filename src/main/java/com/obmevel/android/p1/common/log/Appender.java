/*
 * Defines an output for the plug-in's log lines, taking tag, level and message, an optional
 * throwable, a level filter and close.
 */
package com.obmevel.android.p1.common.log;

/** A log output; level is "ERROR", "INFO", "DEBUG" or "WARN". */
public interface Appender {
    void writeLogMessage(String tag, String level, String message);

    /**
     * This overload carries the throwable to attach to the line.
     */
    void writeLogMessage(String tag, String level, String message, Throwable t);

    void setLogLevel(int level);

    void close();
}
