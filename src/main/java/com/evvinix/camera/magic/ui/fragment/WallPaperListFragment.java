/*
 * Shows one category's wallpapers in a RecyclerView and pages more in as the user scrolls.
 * Arguments read in onCreate set the column count, type and category. lazyLoad observes the view
 * model's wallpaper LiveData and asks for the category, and each emission is appended to the
 * shared list the adapter displays. A scroll listener requests the next load near the end, and the
 * loading flag blocks repeats until the observer resets it.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel;
import com.evvinix.camera.magic.ui.wallpaper.WallpaperActivity;
import com.evvinix.common.lib.base.BaseFragment;
import com.evvinix.common.lib.base.GridItemDividerDecoration;
import com.evvinix.common.lib.bean.WallPaperBean;
import com.evvinix.common.lib.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WallPaperListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener{

    /**
     * These defaults stay in effect when the fragment has no arguments.
     */
    public int columnCount = 3;

    public int type = 0;

    public GridLayoutManager layoutManager;
    public WallPaperListItemAdapter adapter;

    public String category;

    public CommonViewModel viewModel;

    public RecyclerView recyclerView;

    public List<WallPaperBean> wallpapers = new ArrayList<>();
    /**
     * True while a scroll-triggered load is in flight; cleared by wallpaperObserver.
     */
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            type = getArguments().getInt("type");
            category = getArguments().getString("category");
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_picture_list;
    }

    @Override
    public void lazyLoad() {

        if(viewModel == null) {
            // The list is cleared only on the first lazy load, before any data has been observed.
            wallpapers.clear();
            viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
            viewModel.wallPapersLiveData.observe(this,wallpaperObserver);
        }
        else
            //add the observer again
            viewModel.wallPapersLiveData.observe(this,wallpaperObserver);

        // An empty list means nothing has loaded yet; otherwise the adapter just redraws the kept
        // items.
        if(wallpapers.size() == 0)
            viewModel.loadCategory(category);
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void initView(View view) {
        // The adapter gets the same list instance that wallpaperObserver appends to.
        adapter = new WallPaperListItemAdapter(wallpapers,3);
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // A column count of one or less gives a plain vertical list with no dividers and no
            // scroll-triggered paging.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                layoutManager = new GridLayoutManager(context, columnCount);
                recyclerView.setLayoutManager(layoutManager);
                GridItemDividerDecoration.Builder builder = new GridItemDividerDecoration.Builder(MyApp.instance);
                // Dividers are 5dp each way, also drawn after the last item.
                builder.dividerWidth = UIUtils.dpToPx(MyApp.instance,5);
                builder.dividerHeight = UIUtils.dpToPx(MyApp.instance,5);
                builder.setColor(R.color.white);
                builder.drawLastDivider = true;
                GridItemDividerDecoration decoration = builder.build();
                recyclerView.addItemDecoration(decoration);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int size = layoutManager.getItemCount();
                        int lastItem =  layoutManager.findLastCompletelyVisibleItemPosition();

                        // Loading starts once the last fully visible position passes size minus 3.
                        // For example, with 30 items it starts when position 28 is fully shown.
                        // Lists of 3 or fewer items never trigger it.
                        if (size > 3 && lastItem > size - 3 && !loading)
                        {
                            Log.d("initView","loading");
                            loading = true;
                            viewModel.loadCategory(category);
                        }
                    }
                });
            }
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter, view1, position) -> {
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("type", type);
                // The cast holds because wallpapers is created as an ArrayList. The viewer gets
                // the whole loaded list plus the tapped position.
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) wallpapers);
                intent.putExtra("position", position);
                startActivity(intent);
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public Observer<List<WallPaperBean>> wallpaperObserver = new Observer<List<WallPaperBean>>() {
            @Override
            public void onChanged(List<WallPaperBean> wallPaperBeans) {
                // New items are appended at the end, so each emission adds a page after what is
                // already shown.
                wallpapers.addAll(wallpapers.size(),wallPaperBeans);
                adapter.notifyDataSetChanged();
                // Clearing the flag lets the scroll listener request the next page.
                loading = false;

            }
        };
}
