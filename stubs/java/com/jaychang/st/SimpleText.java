/*
 * Stand-in for SimpleText (not served): the members the app calls. Picks ranges of a text,
 * colours them and makes them clickable links of a TextView.
 */
package com.jaychang.st;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleText extends SpannableStringBuilder {

    /** The ranges that the next style call applies to. */
    private final List<Range> ranges = new ArrayList<>();

    private SimpleText(CharSequence text) {
        super(text);
    }

    public static SimpleText from(CharSequence text) {
        return new SimpleText(text);
    }

    /** Selects the first occurrence of the text (none when it is absent). */
    public SimpleText first(String target) {
        ranges.clear();
        int start = toString().indexOf(target);
        if (start >= 0) {
            ranges.add(new Range(start, start + target.length()));
        }
        return this;
    }

    public SimpleText textColor(int colorRes) {
        int color = ContextProvider.context.getResources().getColor(colorRes);
        for (Range range : ranges) {
            setSpan(new ForegroundColorSpan(color), range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** A tap on a selected range calls the listener with this text and that range. */
    public SimpleText onClick(TextView textView, final OnTextClickListener listener) {
        for (final Range range : ranges) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClicked(SimpleText.this, range, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // keeps the colour set by textColor, without an underline
                }
            }, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
