/*
 * RecyclerView decoration for grid and staggered-grid lists that sizes and paints gaps between
 * items. getItemOffsets reserves horizontal space split evenly across columns and a bottom gap for
 * each item, omitting it on the last row unless drawLastDivider is set. onDrawOver fills those
 * gaps with one ColorDrawable as horizontal strips under children and vertical strips to their
 * right. Instances come from the Builder, which defaults to zero sizes, white and drawLastDivider
 * true.
 */
package com.evvinix.common.lib.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public int dividerHeight;
    public int dividerWidth;
    public boolean drawLastDivider;

    /**
     * Private, so build is the only way to create an instance.
     */
    private GridItemDividerDecoration(int dividerHeight, int dividerWidth, @ColorInt int dividerColor, boolean drawLastDivider) {
        this.dividerHeight = dividerHeight;
        this.drawLastDivider = drawLastDivider;

        this.dividerWidth = dividerWidth;
        divider = new ColorDrawable(dividerColor);
    }

    /**
     * Example with 10 items and 3 spans: remain is 1, so only position 9 is on the last row. With
     * 9 items remain is 0, so positions 6 to 8 are.
     */
    public final boolean isLastRow(int position, int spanCount, int count) {
        int remain = count % spanCount;
        if (remain == 0) {
            // 整除
            if (position >= count - spanCount) {
                return true;
            }
        } else {
            // 有余数 余数是几最后一行就有几个
            if (position >= count - remain) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 for layout managers other than the two grid types.
     */
    public final int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * In a horizontal staggered grid, an item ends its span group when (pos + 1) is a multiple of
     * spanCount, for example pos 2 with 3 spans.
     */
    public final boolean isLastSpanItem(RecyclerView parent, int pos, int spanCount, int childCount) {
        boolean lastItem = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            lastItem = isLastRow(pos, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                lastItem = isLastRow(pos, spanCount, childCount);
            } else {
                lastItem = (pos + 1) % spanCount == 0;
            }
        }
        return lastItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        final int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (itemPosition < 0) {
            return;
        }
        // Example with dividerWidth 30 and 3 spans: column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, column 2 gets 20 and 0. Each item loses 20 pixels, and each pair of
        // neighbours sums to a 30-pixel gap.
        int column = itemPosition % spanCount;
        outRect.set(column * dividerWidth / spanCount,
                0,
                dividerWidth - (column + 1) * dividerWidth / spanCount,
                isLastSpanItem(parent, itemPosition, spanCount, childCount) ? (drawLastDivider ? dividerHeight : 0) : dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This loop passes the on-screen child index as the position and the number of attached
        // children as the count.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLastSpanItem(parent, i, getSpanCount(parent), childCount) && !drawLastDivider) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            // The strip runs from the child's bottom margin edge down by dividerHeight, across the
            // child's full width including its side margins.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);
            // Skips children whose adapter position ends a row, for example positions 2, 5 and 8
            // with 3 spans.
            if ((parent.getChildViewHolder(child).getAdapterPosition() + 1) % getSpanCount(parent) == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = child.getRight() + params.rightMargin + dividerWidth;
            // Subtracting dividerWidth gives the last attached child a zero-width strip, so no
            // vertical strip is drawn after it.
            if (i == itemCount - 1) {
                right -= dividerWidth;
            }
            int top = child.getTop() - params.topMargin;
            // The vertical strip extends dividerHeight below the child so it meets the horizontal
            // strip at the corner.
            int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    /**
     * Height, width and drawLastDivider are public fields that callers set directly; only the
     * colour has a setter.
     */
    public static class Builder {
        public Context context;
        public int dividerHeight;
        public int dividerWidth;
        public
        @ColorInt
        int dividerColor;
        public boolean drawLastDivider = true;

        public Builder(Context context) {
            this.context = context;

            Resources resources = this.context.getResources();

            dividerHeight = 0;
            dividerWidth = 0;

            dividerColor = Color.WHITE;
        }

        /**
         * Takes a colour resource id and resolves it to an ARGB int through ContextCompat.
         */
        public Builder setColor(@ColorRes int dividerColor) {
            this.dividerColor = ContextCompat.getColor(context, dividerColor);
            return this;
        }

        public GridItemDividerDecoration build() {
            return new GridItemDividerDecoration(dividerHeight, dividerWidth, dividerColor, drawLastDivider);
        }

    }
}
