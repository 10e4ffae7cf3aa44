/*
 * Stand-in for MagicIndicator (not served): the members the app calls. A row of title views
 * with a line under the selected one; a title tap is the adapter's, the pager moves the selection.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode;
    private int position;
    private int count = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the first colour is kept; the library can give each page its own colour.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    public void setCount(int count) {
        this.count = Math.max(count, 1);
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) count;
        // Wrap mode insets a quarter cell on each side (400 px, 4 pages: 25 to 75 for page 0)
        // rather than the library's text width.
        float inset = mode == MODE_MATCH_EDGE ? 0 : cell / 4;
        canvas.drawRect(position * cell + inset, 0, (position + 1) * cell - inset, getHeight(), paint);
    }
}
