/*
 * Renders a throwable's full printed stack trace, causes included, as a string; null gives an
 * empty string.
 */
package com.obmevel.android.p1.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTracePrinter {
    public static String getStackTrace(Throwable t) {
        if (t == null) return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
