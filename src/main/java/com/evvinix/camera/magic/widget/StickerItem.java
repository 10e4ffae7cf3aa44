/*
 * Holds a sticker's drawing state and updates it while the rotate button is dragged.
 * updateRotateAndScale works out a scale and an angle from the button's movement about the centre
 * of dstRect, and applies them to matrix. It then rebuilds dstRect, helpBox and the button
 * rectangles from the new size. The button bitmaps are static and are made once, for all items.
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

/**
 * One sticker of StickerView: its bitmap and matrix, the axis-aligned box it fills before rotation
 * (dstRect), the help box drawn around it while selected, and the delete (top-left) and
 * rotate/scale (bottom-right) buttons with their touch areas, which follow the rotation.
 */
public class StickerItem {
    /**
     * Pixels added on every side of dstRect to form helpBox.
     */
    public static final int HELP_BOX_PAD = 12;
    /**
     * Half the side of a button in pixels: each button bitmap is 50×50 and each button rectangle
     * is 50×50, centred on a helpBox corner.
     */
    public static final int BUTTON_HALF = 25;
    /** A sticker is not scaled below this share of its first width. */
    public static final float MIN_SCALE = 0.15f;

    /**
     * Shared by every StickerItem and created by the first constructor call. Later items reuse the
     * same bitmaps.
     */
    public static Bitmap deleteBitmap;
    public static Bitmap rotateBitmap;

    public Bitmap bitmap;
    public Matrix matrix;
    public RectF dstRect;
    public RectF helpBox;
    public RectF deleteRect;
    public RectF rotateRect;
    public RectF detectDeleteRect;
    public RectF detectRotateRect;
    public Rect buttonSrcRect;
    public Paint helpBoxPaint;
    /**
     * The width that MIN_SCALE is measured against. It is never set in this class.
     */
    public float initWidth;
    public float rotateAngle;
    public boolean selected;

    /**
     * Sets up only the paint and the shared bitmaps. matrix, dstRect, helpBox and the four button
     * rectangles must be assigned before initHelpBox or updateRotateAndScale is called.
     */
    public StickerItem(Context context) {
        if (deleteBitmap == null) {
            deleteBitmap = buttonBitmap(Color.RED);
        }
        if (rotateBitmap == null) {
            rotateBitmap = buttonBitmap(Color.BLUE);
        }
        helpBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        helpBoxPaint.setColor(Color.WHITE);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setStrokeWidth(4f);
    }

    private static Bitmap buttonBitmap(int color) {
        // A filled circle of radius BUTTON_HALF, centred in a 50×50 transparent bitmap.
        Bitmap b = Bitmap.createBitmap(2 * BUTTON_HALF, 2 * BUTTON_HALF, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        new Canvas(b).drawCircle(BUTTON_HALF, BUTTON_HALF, BUTTON_HALF, p);
        return b;
    }

    /** The help box: dstRect with a small margin. */
    public void initHelpBox() {
        helpBox.set(dstRect.left - HELP_BOX_PAD, dstRect.top - HELP_BOX_PAD,
                dstRect.right + HELP_BOX_PAD, dstRect.bottom + HELP_BOX_PAD);
    }

    /**
     * The rotate button was dragged by (dx, dy): the sticker turns and scales about the centre of
     * dstRect so that the button follows the finger.
     */
    public void updateRotateAndScale(float dx, float dy) {
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        // The rotate button's on-screen position: the helpBox bottom-right corner turned by the
        // current rotateAngle.
        float[] button = corner(helpBox.right, helpBox.bottom, cx, cy, rotateAngle);
        float ox = button[0] - cx, oy = button[1] - cy;
        float nx = ox + dx, ny = oy + dy;
        float oldLen = (float) Math.hypot(ox, oy);
        float newLen = (float) Math.hypot(nx, ny);
        // Stops here, with nothing changed, when the button sits on the centre, before or after
        // the drag. This avoids dividing by zero and taking an undefined angle.
        if (oldLen == 0 || newLen == 0) return;
        // Example: a button 100 px from the centre dragged to 150 px away gives a scale of 1.5.
        float scale = newLen / oldLen;
        float newWidth = dstRect.width() * scale;
        if (newWidth < initWidth * MIN_SCALE) {
            // Clamps the result to exactly the minimum width. Example: initWidth 400 sets a
            // minimum of 60; with dstRect 200 wide and a computed scale of 0.25, the new width
            // would be 50, so scale becomes 60/200 = 0.3.
            scale = initWidth * MIN_SCALE / dstRect.width();
        }
        // The angle between the button's offsets before and after the drag, in degrees.
        float delta = (float) Math.toDegrees(Math.atan2(ny, nx) - Math.atan2(oy, ox));

        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(delta, cx, cy);
        rotateAngle += delta;

        float halfW = dstRect.width() * scale / 2, halfH = dstRect.height() * scale / 2;
        // dstRect stays axis-aligned and unrotated. Its size changes about the fixed centre, and
        // the rotation is carried only by rotateAngle and matrix.
        dstRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        initHelpBox();
        // deleteRect and rotateRect sit on the unrotated helpBox corners. The detect rectangles
        // below sit on the same corners turned by rotateAngle, so touches are tested where the
        // buttons appear after rotation.
        deleteRect.set(helpBox.left - BUTTON_HALF, helpBox.top - BUTTON_HALF, helpBox.left + BUTTON_HALF, helpBox.top + BUTTON_HALF);
        rotateRect.set(helpBox.right - BUTTON_HALF, helpBox.bottom - BUTTON_HALF, helpBox.right + BUTTON_HALF, helpBox.bottom + BUTTON_HALF);
        float[] del = corner(helpBox.left, helpBox.top, cx, cy, rotateAngle);
        float[] rot = corner(helpBox.right, helpBox.bottom, cx, cy, rotateAngle);
        detectDeleteRect.set(del[0] - BUTTON_HALF, del[1] - BUTTON_HALF, del[0] + BUTTON_HALF, del[1] + BUTTON_HALF);
        detectRotateRect.set(rot[0] - BUTTON_HALF, rot[1] - BUTTON_HALF, rot[0] + BUTTON_HALF, rot[1] + BUTTON_HALF);
    }

    /** The point (x, y) turned by degrees about (cx, cy). */
    private static float[] corner(float x, float y, float cx, float cy, float degrees) {
        double r = Math.toRadians(degrees);
        double dx = x - cx, dy = y - cy;
        return new float[]{(float) (cx + dx * Math.cos(r) - dy * Math.sin(r)),
                (float) (cy + dx * Math.sin(r) + dy * Math.cos(r))};
    }
}
