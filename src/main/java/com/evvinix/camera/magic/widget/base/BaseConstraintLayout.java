/*
 * Base layout whose constructors each inflate the subclass's layout into itself through initView.
 * The views found there are then stored on the SettingItemView fields. Because initView runs from
 * the superclass constructor, getLayoutId is called before any subclass field initialisers have
 * run.
 */
package com.evvinix.camera.magic.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.widget.SettingItemView;

public abstract class BaseConstraintLayout extends ConstraintLayout {

    public BaseConstraintLayout(Context context) {
        super(context);

        initView();
    }

    // inflates the layout and binds the child views of SettingItemView
    public final void initView() {
        // Inflating with this as the root attaches the layout and returns this, so the lookups
        // below search this view's own children.
        View view = inflate(getContext(), getLayoutId(), this);

        // The cast means any subclass other than SettingItemView fails with ClassCastException
        // during construction.
        SettingItemView itemView = (SettingItemView) this;
        if (view != null) {
            itemView.setBackgroundResource(R.drawable.custom_ripple_bg);
            itemView.titleView = (TextView) view.findViewById(R.id.tv_title);
            itemView.lineView = view.findViewById(R.id.line);
            itemView.rightTextView = (TextView) view.findViewById(R.id.tv_right_text);
            itemView.rightIcon = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }

    public abstract int getLayoutId();

    public BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

}
