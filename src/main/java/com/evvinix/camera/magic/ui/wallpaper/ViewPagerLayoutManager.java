/*
 * Turns a RecyclerView into a pager. The PagerSnapHelper, attached in onAttachedToWindow, makes
 * each fling settle on one item, and the manager reports page events through pageListener. The
 * scroll overrides store the direction of the latest scroll step in drift, and the child-detach
 * listener reads it to tell whether a page left going forward or back. The selected page is worked
 * out only when scrolling goes idle, from the view the snap helper would settle on.
 */
package com.evvinix.camera.magic.ui.wallpaper;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows one full-size item a page and snaps one page per fling. It tells
 * pageListener when the first page is laid out (onInitComplete), which page a swipe settles on
 * (onPageSelected, with isBottom for the last one) and which page has left the screen
 * (onPageRelease, isNext true when the user moved on to the next page).
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * May be null. Every callback checks it first, so events that happen before it is set are
     * dropped.
     */
    public OnViewPagerListener pageListener;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    /** The last scroll's direction: positive when moving to later items. */
    private int drift;

    /**
     * Added to the RecyclerView when this manager is attached and removed when it is detached, so
     * the listener only runs while the two are connected.
     */
    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // A count of one means the attaching view is the only child, which happens
                    // when the first page is laid out. Attachments during later scrolling see two
                    // or more children and are ignored.
                    if (pageListener != null && getChildCount() == 1) {
                        pageListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (pageListener != null) {
                        // A drift of exactly 0 counts as moving forward.
                        pageListener.onPageRelease(drift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // A RecyclerView holds one fling listener. When one is already set, it is left in place
        // and the snap helper is not attached, although findSnapView is still used below.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Example: with 5 items, settling on position 4 reports isBottom true, and settling on 3
        // reports false.
        if (state == RecyclerView.SCROLL_STATE_IDLE && pageListener != null) {
            View snap = snapHelper.findSnapView(this);
            if (snap != null) {
                int position = getPosition(snap);
                pageListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // dy is the requested step, positive toward later items. It is stored before scrolling so
        // that a page detached during this step sees its direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
