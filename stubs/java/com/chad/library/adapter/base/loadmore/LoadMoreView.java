// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView),
// written from the app's calls: only the members the app calls.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row at the end of a paged list: "loading" while a page is requested, "no more" once the
 * list has ended, "failed, tap to retry" after a failed page; empty in the default state.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public int mLoadMoreStatus = STATUS_DEFAULT;
    public boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean gone) {
        mLoadMoreEndGone = gone;
    }

    public final boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    /**
     * Builds a plain, centred TextView in code. The library's LoadMoreView is abstract, and each
     * subclass names a layout with separate loading, failed and end views, which the library
     * inflates.
     */
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void convert(View view) {
        TextView text = (TextView) view;
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                text.setText("加载中…");
                break;
            case STATUS_FAIL:
                text.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                text.setText("没有更多了");
                break;
            default:
                text.setText("");
                break;
        }
    }
}
