/*
 * Converts the two dp gaps to pixels once, in the constructor, and then gives each item a right
 * and bottom offset from them. The first items are left flush at the top and left, and the last
 * item gets no gap.
 */
package com.evvinix.camera.magic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.common.lib.utils.UIUtils;

/**
 * Gaps between a list's items, given in dp: below each item and to its right, none after the last.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public final int verticalSpace;
    public final int horizontalSpace;

    public SpacesItemDecoration(Context context, int verticalSpaceDp, int horizontalSpaceDp) {
        verticalSpace = UIUtils.dpToPx(context, verticalSpaceDp);
        horizontalSpace = UIUtils.dpToPx(context, horizontalSpaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        // Example: with 10 items, positions 0 to 8 get (0, 0, horizontalSpace, verticalSpace) and
        // position 9 gets all zeros.
        outRect.set(0, 0, last ? 0 : horizontalSpace, last ? 0 : verticalSpace);
    }
}
