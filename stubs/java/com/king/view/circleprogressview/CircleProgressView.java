// Stand-in for CircleProgressView (com.king.view.circleprogressview, jenly1314, not served): a ring that
// draws the progress arc; members called by the app only.
package com.king.view.circleprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int max = 100;
    private int progressColor = Color.WHITE;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setProgressColor(int... colors) {
        // Only the first colour is used, so the arc is always a single colour; the library turns
        // several colours into a gradient.
        if (colors.length > 0) progressColor = colors[0];
        invalidate();
    }

    /**
     * This method has an empty body, so tick marks are never drawn. The library's view draws its
     * tick scale when this is true.
     */
    public void setShowTick(boolean showTick) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = paint.getStrokeWidth();
        oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
