/*
 * Stand-in for SimpleText (not served): the members the app calls. Picks ranges of a text,
 * colours them and makes them clickable links of a TextView.
 */
package com.jaychang.st;

public interface OnTextClickListener {
    void onClicked(CharSequence text, Range range, Object tag);
}
