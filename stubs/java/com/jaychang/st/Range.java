/*
 * Stand-in for SimpleText (not served): the members the app calls. Picks ranges of a text,
 * colours them and makes them clickable links of a TextView.
 */
package com.jaychang.st;

public class Range {
    public final int from;
    public final int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
