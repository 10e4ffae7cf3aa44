/*
 * Adapter base that highlights one row: after normal binding it looks up frame_layout and applies
 * image_item_bg when the row is selectedPosition, otherwise clearing the background. Rows lacking
 * that view are left untouched.
 */
package com.evvinix.common.lib.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.common.lib.R;

import java.util.List;

public abstract class SelectBaseQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * -1 matches no position, so no row is highlighted. The highlight is applied only while
     * binding, so a new value shows only after affected rows are re-bound.
     */
    public int selectedPosition = -1;

    public SelectBaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        View frameLayout = holder.getView(R.id.frame_layout);
        if(null == frameLayout) return ;
        if (position == selectedPosition){
            frameLayout.setBackgroundResource(R.drawable.image_item_bg);
        }else {
            frameLayout.setBackground(null);
        }
    }
}
