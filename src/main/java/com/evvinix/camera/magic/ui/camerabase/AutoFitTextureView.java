package com.evvinix.camera.magic.ui.camerabase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
	public int ratioWidth = 0;
	public int ratioHeight = 0;

	public AutoFitTextureView(Context context) {
		this(context, null);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	* Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
	* calculated from the parameters. Note that the actual sizes of parameters don't matter, that
	* is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
	* 设置视图长宽比。视图的大小将基于从参数计算出的比例进行测量。请注意，参数的实际大小并不重要，即，调用setAspectRatio(2, 3)和setAspectRatio(4, 6)得到相同的结果。
	* */
	public void setAspectRatio(int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A zero in either part means no ratio is set, so the view takes the full size the parent
		// offers.
		if (0 == ratioWidth || 0 == ratioHeight) {
			setMeasuredDimension(width, height);
		} else {
			// Fits the ratio inside the offered box. With 1080x1920 offered and a 3:4 ratio,
			// 1920*3/4 = 1440 > 1080, so width stays 1080 and height becomes 1080*4/3 = 1440.
			if (width < height * ratioWidth / ratioHeight) {
				setMeasuredDimension(width, width * ratioHeight / ratioWidth);
			} else {
				setMeasuredDimension(height * ratioWidth / ratioHeight, height);
			}
		}
	}
}
