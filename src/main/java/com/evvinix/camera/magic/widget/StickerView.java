/*
 * Keeps bitmap stickers in an insertion-ordered map, draws each one through its own matrix, and
 * lets the user select, drag, rotate or scale one sticker at a time. addSticker fits a new sticker
 * into the view centre and makes it the selected item. onTouchEvent hit-tests on ACTION_DOWN to
 * pick a touch mode and a selected item. ACTION_MOVE then applies the finger's delta according to
 * that mode, and ACTION_UP or ACTION_CANCEL resets the mode. selectedItem, touchMode and
 * lastX/lastY carry state between these events and onDraw.
 */
package com.evvinix.camera.magic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public class StickerView extends View {
    public Paint paint;

    /**
     * addSticker pre-increments this before using it as the map key, so the first sticker gets key
     * 1 and the second gets key 2.
     */
    public int stickerCount;
    /**
     * Kept in step with each item's selected flag: the old item's flag is cleared before this
     * reference is replaced, and onDraw frames only flagged items.
     */
    public StickerItem selectedItem;

    // STATE
    // 0: idle, 1: dragging, 2: pressed on the top-left button, 3: rotating/scaling

    public int touchMode;
    /**
     * Finger position of the previous event; ACTION_MOVE subtracts it from the new position and
     * then overwrites it, so each move applies only the increment since the last event.
     */
    public float lastX;
    public float lastY;


    /**
     * LinkedHashMap keeps insertion order, so onDraw paints stickers in the order they were added
     * and later ones cover earlier ones.
     */
    public LinkedHashMap<Integer,StickerItem> bank;


    public Context context;

    public StickerView(Context context) {
        super(context);
        this.paint = new Paint();
        this.bank = new LinkedHashMap<>();
        this.init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.bank = new LinkedHashMap<>();
        this.init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.bank = new LinkedHashMap<>();
        this.init(context);
    }

    /**
     * Needs the view to be laid out, because sizes come from getWidth and getHeight; before layout
     * the width is 0, so the sticker gets a zero-size rect. Example: a 1080x1920 view and an
     * 800x400 bitmap give width min(800, 540) = 540, height 400*540/800 = 270, left 540-270 = 270,
     * top 960-135 = 825, and scale 0.675 on both axes.
     */
    public void addSticker(Bitmap sticker){
        StickerItem item = new StickerItem(getContext());

        item.bitmap = sticker;

        Rect rect = new Rect(0, 0, sticker.getWidth(), sticker.getHeight());
        // fit the sticker into at most half of the view width, keeping its aspect ratio
        int width = Math.min(sticker.getWidth(), getWidth()>>1);

        int height = (sticker.getHeight() * (width)) / ( sticker.getWidth());
        int left = (getWidth()>>1) - (width>>1);
        int top = (getHeight()>>1) - (height>>1);
        int right = left + width;
        int bottom = top + height;

        item.dstRect = new RectF(left, top, right, bottom);

        item.matrix = new Matrix();
        // The bitmap is first moved to the rect's top-left corner and then scaled about that same
        // corner, so that corner stays fixed and the bitmap exactly fills dstRect.
        item.matrix.postTranslate(item.dstRect.left, item.dstRect.top);
        float sx = ((float) width) / sticker.getWidth();
        float sy = ((float) height) / sticker.getHeight();
        item.matrix.postScale(sx, sy, item.dstRect.left, item.dstRect.top);
        item.initWidth = item.dstRect.width();
        item.selected = true;
        item.helpBox = new RectF(item.dstRect);

        item.initHelpBox();

        // Button
        item.buttonSrcRect = new Rect(0, 0, StickerItem.deleteBitmap.getWidth(), StickerItem.deleteBitmap.getHeight());
        // The delete and rotate hit areas are 50x50 squares centred on the help box's top-left and
        // bottom-right corners. The detect copies are offset together with them on every drag.
        item.deleteRect = new RectF(item.helpBox.left - 25, item.helpBox.top - 25, item.helpBox.left + 25, item.helpBox.top + 25);
        item.rotateRect = new RectF(item.helpBox.right - 25, item.helpBox.bottom - 25, item.helpBox.right + 25, item.helpBox.bottom + 25);
        item.detectRotateRect = new RectF(item.rotateRect);
        item.detectDeleteRect = new RectF(item.deleteRect);

        // The old selection's flag is cleared and the new sticker becomes the selected item.
        if(this.selectedItem != null) this.selectedItem.selected = false;
        this.selectedItem = item;
        this.bank.put(++stickerCount, item);
        invalidate();

    }

    /**
     * Starts in the idle touch mode and sets up a red paint with alpha 100 out of 255.
     */
    public final void init(Context context){
        this.context = context;
        this.touchMode = 0;
        this.paint.setColor(Color.RED);
        this.paint.setAlpha(100);
    }

    public LinkedHashMap<Integer, StickerItem> getBank(){
        return this.bank;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LinkedHashMap<Integer, StickerItem> bank = this.bank;
        for(Integer key: bank.keySet()) {
            StickerItem item = bank.get(key);
            canvas.drawBitmap(item.bitmap, item.matrix, null);
            if (item.selected) {
                canvas.save();
                canvas.rotate(item.rotateAngle, item.helpBox.centerX(), item.helpBox.centerY());
                canvas.drawRoundRect(item.helpBox, 10, 10, item.helpBoxPaint);
                canvas.drawBitmap(StickerItem.rotateBitmap, item.buttonSrcRect, item.rotateRect, null);
                canvas.restore();
            }

        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean r = super.onTouchEvent(event);

        boolean handled = r;

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LinkedHashMap<Integer, StickerItem> bank = this.bank;
                for(Integer key: bank.keySet()) {
                    StickerItem item = bank.get(key);

                    // A hit on the delete corner only sets mode 2 and skips the other tests for
                    // that sticker; it does not mark the event handled or change the selection.
                    if(item.detectDeleteRect.contains(x, y)){
                        touchMode = 2;
                        continue;
                    }
                    if(item.detectRotateRect.contains(x, y)){
                        if(this.selectedItem != null) this.selectedItem.selected = false;
                        this.selectedItem = item;
                        this.selectedItem.selected = true;
                        touchMode = 3;
                        lastX = x;
                        lastY = y;
                        handled = true;
                    }
                    else if(item.dstRect.contains(x, y)){
                        if(this.selectedItem != null) this.selectedItem.selected = false;
                        this.selectedItem = item;
                        this.selectedItem.selected = true;
                        touchMode = 1;
                        lastX = x;
                        lastY = y;
                        handled = true;
                    }
                }

                // A tap on empty space clears the selection, but only when no sticker was hit and
                // the mode is still idle, so a press on a delete corner (mode 2) keeps the current
                // selection.
                if(!handled && this.selectedItem != null && touchMode == 0){
                    this.selectedItem.selected = false;
                    selectedItem = null;
                    invalidate();
                }


                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging shifts the matrix and every rect by the same delta, so the hit areas
                // stay aligned with what onDraw paints.
                if (touchMode == 1) {
                    float nx = x - lastX;
                    float ny = y - lastY;
                    if(this.selectedItem != null){
                        this.selectedItem.matrix.postTranslate(nx, ny);
                        this.selectedItem.dstRect.offset(nx, ny);
                        this.selectedItem.helpBox.offset(nx, ny);
                        this.selectedItem.deleteRect.offset(nx, ny);
                        this.selectedItem.rotateRect.offset(nx, ny);
                        this.selectedItem.detectRotateRect.offset(nx, ny);
                        this.selectedItem.detectDeleteRect.offset(nx, ny);
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                }
                else if (touchMode == 3) {
                    float nx = x - lastX;
                    float ny = y - lastY;

                    if(this.selectedItem != null){
                        this.selectedItem.updateRotateAndScale(nx, ny);
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                }
                // Every move is reported as consumed, whatever the mode.
                handled = true;
                break;



            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending or cancelling the gesture returns to idle, which lets the next
                // ACTION_DOWN clear the selection on a miss.
                touchMode = 0;
                handled = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return handled;
    }
}
