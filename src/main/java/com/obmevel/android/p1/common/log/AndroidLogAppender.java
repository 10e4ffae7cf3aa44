/*
 * Forwards log lines to Android's Log, choosing the priority from the level string. Any level
 * other than the four named ones goes to verbose.
 */
package com.obmevel.android.p1.common.log;

import android.util.Log;

public class AndroidLogAppender implements Appender {

  @Override
  public void writeLogMessage(String tag, String level, String message) {
    // The comparison is case-sensitive and needs a non-null level, so "error" is logged as
    // verbose.
    if (level.equals("ERROR")) Log.e(tag, message);
    else if (level.equals("INFO")) Log.i(tag, message);
    else if (level.equals("DEBUG")) Log.d(tag, message);
    else if (level.equals("WARN")) Log.w(tag, message);
    else Log.v(tag, message);
  }

  @Override
  public void writeLogMessage(String tag, String level, String message, Throwable t) {
    if (level.equals("ERROR")) Log.e(tag, message, t);
    else if (level.equals("INFO")) Log.i(tag, message, t);
    else if (level.equals("DEBUG")) Log.d(tag, message, t);
    else if (level.equals("WARN")) Log.w(tag, message, t);
    else Log.v(tag, message, t);
  }

  @Override
  public void setLogLevel(int level) {
    // do nothing
  }

  @Override
  public void close() {
    // do nothing
  }

}
