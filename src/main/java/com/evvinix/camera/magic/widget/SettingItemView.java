/*
 * Renders a settings row: a title, optional right-hand text, a right arrow icon and a bottom
 * divider, set from XML attributes or later through setters. Its layout is supplied to the base
 * class through getLayoutId. Every update checks its target view field first and is skipped while
 * that field is null.
 */
package com.evvinix.camera.magic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.widget.base.BaseConstraintLayout;

public class SettingItemView extends BaseConstraintLayout {
    /**
     * Both texts are read once in the three-argument constructor and are not updated by the
     * setters.
     */
    public String titleText;
    public String rightText;
    //底部是否显示分割线
    public boolean showLine;
    //是否显示右边的箭头
    public boolean showRightIcon;

    public TextView titleView;
    public TextView rightTextView;
    public View lineView;
    public ImageView rightIcon;

    public SettingItemView(Context context) {
        // This constructor reads no attributes, so the fields keep Java defaults; showRightIcon
        // stays false here even though its XML default is true.
        super(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // Styleable indices: 3 is the title, 0 the right text, 1 the divider (hidden by default)
        // and 2 the arrow (shown by default).
        this.titleText = typedArray.getString(3);
        this.rightText = typedArray.getString(0);
        this.showLine = typedArray.getBoolean(1, false);
        this.showRightIcon = typedArray.getBoolean(2, true);

        // 注销我们获得的typedArray
        typedArray.recycle();

        // Null or empty text leaves whatever text the layout already has.
        if (this.titleView != null && !TextUtils.isEmpty(titleText)) {
            this.titleView.setText(this.titleText);
        }

        if (this.rightTextView != null && !TextUtils.isEmpty(rightText)) {
            this.rightTextView.setText(this.rightText);
        }

        if (this.lineView != null) {
            // The hidden divider uses INVISIBLE and keeps its space, while the arrow uses GONE and
            // is removed from the layout.
            this.lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        }

        if (this.rightIcon != null) {
            this.rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_item_layout;
    }

    /**
     * An empty string cannot clear the title; the previous text stays.
     */
    public void setTitle(String title) {
        if (this.titleView != null && !TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    public void setRightText(String content) {
        if (this.rightTextView != null && !TextUtils.isEmpty(content)) {
            this.rightTextView.setText(content);
        }
    }

    /**
     * Only the divider's visibility changes; the showLine field keeps its constructor value.
     */
    public void setShowLine(boolean showLine) {
        if (this.lineView != null) {
            this.lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setShowRightIcon(boolean show) {
        if (this.rightIcon != null) {
            this.rightIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
