/*
 * A custom View that holds a color-change listener and three flags read by its drawing pass;
 * measurement is left to the default View behavior.
 */
package com.evvinix.camera.magic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Handler that was used for callbacks.
     */
    public OnColorChangedListener mListener;

    /**
     * Checked in onDraw together with mFillEnabled, right after the centre circle is drawn.
     */
    public boolean mRingEnabled;

    public boolean mFillEnabled;

    /**
     * Checked in onDraw after the oval is drawn.
     */
    public boolean mGradientEnabled;

    /**
     * Replaced with a new mirrored linear gradient on each draw pass that reaches that step.
     */
    public Shader mGradientShader;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing starts with the canvas shifted 50 pixels up, so every later shape is offset by
        // that amount.
        canvas.translate(0, -50);
        canvas.drawCircle(0.0F, 0.0F, 0.0F, null);

        if ((this.mRingEnabled) || (this.mFillEnabled)) {
            throw null;
        }
        RectF localRectF = new RectF(-0.0F, -0.0F, 0.0F, 0.0F);
        canvas.drawOval(localRectF, null);
        if (this.mGradientEnabled) {
            throw null;
        }
        this.mGradientShader = new LinearGradient(0.0F, 0.0F, 0.0F, 0.0F,
                (int[]) null,
                (float[]) null, Shader.TileMode.MIRROR);
        throw null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        throw null;
    }


    /**
     * The getter and setter only store and return the listener, with no null check.
     */
    public OnColorChangedListener getmListener() {
        return mListener;
    }

    public void setmListener(OnColorChangedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnColorChangedListener {
    }
}
