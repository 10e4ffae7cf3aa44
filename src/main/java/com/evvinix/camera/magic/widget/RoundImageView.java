/*
 * Draws its image clipped to a circle or to a rounded rectangle that fills the padded content
 * area. onDraw takes a bitmap from the current drawable, falling back to the android:src resource
 * decoded at construction. It then scales that bitmap and paints a circle or rounded-rect mask
 * into an offscreen ARGB bitmap. The image is drawn into the mask with SRC_IN, so only pixels
 * inside the mask remain.
 */
package com.evvinix.camera.magic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvinix.camera.magic.R;

public class RoundImageView extends ImageView {
    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * Read from styleable index 1, in pixels, and 0 by default; in rectangle mode it is used as
     * both the x and the y radius.
     */
    public float cornerRadius;//圆角大小
    /**
     * Read from styleable index 0 and false by default; when true, the circular branch of onDraw
     * is used.
     */
    public boolean circleMode;
    /**
     * Decoded once from android:src and used only while getDrawable returns null.
     */
    public Bitmap sourceBitmap;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        cornerRadius = typedArray.getDimension(1, 0);
        circleMode = typedArray.getBoolean(0, false);
        // attrs is null when the view is built through the one-argument constructor, so no src
        // lookup happens then.
        int resourceId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (resourceId != 0) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        }
        typedArray.recycle();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The content size is the canvas size less padding; for example, a 200×200 canvas with 10
        // px padding on each side gives 180×180.
        int width = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        int height = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

        // 获取图片对象
        Bitmap bitmap;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            if (sourceBitmap != null) {
                bitmap = sourceBitmap;
            } else {
                bitmap = null;
            }
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are rasterized at their intrinsic size. Without one, the content
            // size is used instead.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width,
                    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvasTemp.getWidth(), canvasTemp.getHeight());
            drawable.draw(canvasTemp);
        }
        // With no drawable and no src bitmap, nothing is drawn, not even the mask.
        if (bitmap == null) {
            return;
        }

        if (circleMode) {
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();
            int startX = (width - bmpW) / 2;
            int startY = (height - bmpH) / 2;
            // A bitmap that fits with room on both axes is copied unscaled; otherwise it is scaled
            // by the ratio for its longer side. Example: 400×200 in a 180×180 area gives a
            // negative startX and rate 180/400 = 0.45, so it becomes 180×90.
            if (startX > 0 && startY > 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, null, true);
            } else {
                float rate = (bmpW > bmpH) ? ((float) width / bmpW) : ((float) height / bmpH);
                Matrix matrix = new Matrix();
                matrix.postScale(rate, rate); // 长和宽放大缩小的比例
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrix, true);
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas outputCanvas = new Canvas(output);
            // The mask is the largest centred circle; a 180×120 area gives radius 60 at (90, 60).
            outputCanvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
            // The mode must be set after the mask is drawn: drawn with SRC_IN onto the empty
            // bitmap, the circle itself would leave nothing.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The bitmap is centred, so the 180×90 example in a 180×180 area is drawn at (0, 45).
            outputCanvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, paint);
            // The composed result is placed at the padding offset, since width and height exclude
            // padding.
            canvas.drawBitmap(output, getPaddingLeft(), getPaddingTop(), null);
        } else {
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();
            // Each axis is scaled separately so the bitmap exactly fills the content area, without
            // keeping the aspect ratio; 400×200 into 180×180 scales by 0.45 and 0.9.
            float rateW = (float) width / bmpW;
            float rateH = (float) height / bmpH;
            Matrix matrix = new Matrix();
            matrix.postScale(rateW, rateH); // 长和宽放大缩小的比例
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrix, true);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas outputCanvas = new Canvas(output);
            outputCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Drawn at the origin because the scaled bitmap already matches the mask size.
            outputCanvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.drawBitmap(output, getPaddingLeft(), getPaddingTop(), null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the mode, so wrap_content yields the parent's available
        // space rather than the image size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
