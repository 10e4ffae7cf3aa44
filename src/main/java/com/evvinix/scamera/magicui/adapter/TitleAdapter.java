/*
 * Shows category titles in a RecyclerView and marks the row at selectedPosition as selected.
 * Tapping a title moves the selection, redraws the whole list only when it changed, and then
 * always forwards the category to itemClickListener. categories and the listener are public fields
 * that the caller must fill before rows are bound or clicked.
 */
package com.evvinix.scamera.magicui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.common.lib.bean.TempCategoryBean;
import com.evvinix.scamera.R;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter {

    public List<TempCategoryBean> categories = new ArrayList<>();
    /**
     * Defaults to 0, so the first category is shown selected until another one is tapped.
     */
    public int selectedPosition;
    public OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return createViewHolder(parent);
    }

    @NonNull
    public ViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The row view is inflated without attaching it, because RecyclerView adds it itself.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_combine_title, parent, false)
        );
    }

    /**
     * Returns whether the selection changed: with 0 selected, setSelectedPosition(2) returns true,
     * and a second call with 2 returns false.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) return false;
        this.selectedPosition = position;
        return true;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TempCategoryBean templateBean = categories.get(position);
        viewHolder.title.setText(templateBean.getTitle());
        if (selectedPosition == position) {
            viewHolder.title.setSelected(true);
        } else {
            viewHolder.title.setSelected(false);
        }
        // The lambda keeps the position from bind time, which is safe because each selection
        // change rebinds every row. itemClickListener must be non-null here, and it is called even
        // when the selection did not change.
        viewHolder.title.setOnClickListener(v -> {
            if (setSelectedPosition(position)) {
                notifyDataSetChanged();
            }
            itemClickListener.onItemClick(v, templateBean);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TempCategoryBean templateBean);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row's title TextView is looked up under the id iv_title.
            title = itemView.findViewById(R.id.iv_title);
        }
    }
}
