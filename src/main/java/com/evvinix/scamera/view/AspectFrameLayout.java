/*
 * Shrinks the offered width or height so that the children are measured at exactly targetAspect.
 * It only applies when a ratio has been set and both offered sizes are positive.
 */
package com.evvinix.scamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that keeps a width / height ratio inside the space it is offered.
 */
public class AspectFrameLayout extends FrameLayout {

    /**
     * Until setAspectRatio is given a positive value, this stays at -1 and onMeasure passes the
     * specs through unchanged.
     */
    public double targetAspect = -1.0;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** width / height; a value of 0 or less is ignored. */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio <= 0) {
            return;
        }
        // Only a changed ratio triggers a new layout pass, so repeating the same value costs
        // nothing.
        if (targetAspect != aspectRatio) {
            targetAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (targetAspect > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // If either offered size is 0, for example in an unbounded measure pass, the original
            // specs are kept.
            if (width > 0 && height > 0) {
                double viewAspect = (double) width / height;
                // Whichever side is too long gets cut. For example, 1920x1080 with a target of
                // 0.75 gives a width of 810. For 1080x1920 with a target of 0.75, the view aspect
                // is 0.5625, so the height becomes 1080 / 0.75 = 1440.
                if (viewAspect > targetAspect) {
                    width = (int) (height * targetAspect);
                } else {
                    height = (int) (width / targetAspect);
                }
                // Both sizes become EXACTLY, so the parent's original measure mode is dropped.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
