/*
 * Shows a paged list of mind tests for one content type and category, both read from the launching
 * intent. onCreate builds the custom action bar, the adapter and its load-more listener, then asks
 * CommonViewModel for page 1 with a page size of 12. Each response reaches onDataLoaded through
 * mindDataLiveData; there it is appended to dataList and the adapter is refreshed. The load-more
 * listener requests further pages while dataList is shorter than the reported total, and the
 * loading flag blocks overlapping requests. Tapping a row opens MindTestWebViewActivity with that
 * item's name and home URL.
 */
package com.evvinix.camera.magic.ui.mindtest;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.message.PushAgent;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel;
import com.evvinix.common.lib.MindConstant;
import com.evvinix.common.lib.bean.Mind.Content.MindData;
import com.evvinix.common.lib.bean.Mind.Content.MindListBean;
import com.evvinix.common.lib.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MindTestListActivity extends AppCompatActivity implements MindConstant {

    public static final String TAG = MindTestListActivity.class.getSimpleName();
    public MindListDetailItemAdapter adapter;
    public ActionBar actionBar;

    public CommonViewModel viewModel;
    @BindView(R.id.mind_category_bg_img_view) public ImageView categoryBgImgView;
    @BindView(R.id.mind_list_view) public RecyclerView recyclerView;
    @BindView(R.id.mind_view) public LinearLayout linearLayout;

    /**
     * Holds every page received so far; its size is compared with total to decide whether more
     * pages exist.
     */
    public List<MindListBean> dataList = new ArrayList<>();
    /**
     * Defaults to 2 and is replaced by the intent extra; a value of 1 makes onDataLoaded show the
     * category background image.
     */
    public int contentType = 2;
    public int categoryId;
    public String title;

    /**
     * Page numbers start at 1; the listener increments page before each next-page request.
     */
    public int page = 1;
    /**
     * Item count from the latest response; it stays 0 until the first response arrives.
     */
    public int total;
    public boolean hasMore = true;
    /**
     * Set true when a next-page request starts and cleared in onDataLoaded, so at most one
     * load-more request is pending at a time.
     */
    public boolean loading = false;

    /**
     * Built on the thread that constructs the activity. It turns message codes from the load-more
     * listener into footer updates on the adapter.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // no more data: show the load-end view
                    adapter.loadMoreEnd();
                    break;
                case 2:
                    // loading finished: reset the load-more view
                    adapter.loadMoreComplete();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mind_test_list);
        //不能横屏和反转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //透明状态栏
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();

        // Must come after setContentView, so the bound views exist before linearLayout is read
        // below.
        ButterKnife.bind(this);

        // When the extras are missing, content type defaults to 2 and category to 1; title may be
        // null.
        contentType = getIntent().getIntExtra("mind_content_type", 2);
        categoryId = getIntent().getIntExtra("categoryid", 1);
        title = getIntent().getStringExtra("title");

        // Pushes the content below both the status bar and the theme's action bar height, for
        // example 63 px plus 147 px for a 210 px top margin. If actionBarSize cannot be resolved,
        // only the status bar height is used.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        int topMargin = (int) UIUtils.getStatusBarHeight(this);
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            topMargin += TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }
        layoutParams.setMargins(0, topMargin, 0, 0);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated with no parent because the action bar hosts it through setCustomView, which
        // fills the bar with the centered params above.
        View v = LayoutInflater.from(this).inflate(R.layout.mind_actionbar_layout, null);
        TextView actionBarTitleTv = v.findViewById(R.id.mind_actionbar_title);
        ImageView backImgView = v.findViewById(R.id.mind_back_img_view);
        backImgView.setOnClickListener(view -> finish());

        actionBar = getSupportActionBar();
        actionBar.setCustomView(v, layout);
        // Custom view only; the default title is hidden, and the intent title is shown in the
        // custom TextView.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getDrawable(R.color.white));
        actionBarTitleTv.setText(title);
        actionBar.setElevation(0);

        // Starts with no rows; onDataLoaded supplies them.
        adapter = new MindListDetailItemAdapter(null);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MindListBean mindTestItemBean = (MindListBean) adapter1.getItem(position);
            // Skips the click when no bean exists at that position.
            if (mindTestItemBean == null) {
                return;
            }
            Intent intent = new Intent(MindTestListActivity.this, MindTestWebViewActivity.class);
            intent.putExtra("title", mindTestItemBean.getName());
            intent.putExtra("home_url", mindTestItemBean.getHome_url());
            startActivity(intent);
            Log.d(TAG, "mindPopularItemAdapter.setOnItemClickListener, name = " + mindTestItemBean.getName());
        });
        recyclerView.setAdapter(adapter);

        // enable load-more with this listener
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Called by the adapter when scrolling nears the end. Example: with total 30, 24 items
            // loaded and nothing pending, page goes from 2 to 3 and 12 more items are requested.
            // With 30 of 30 loaded, hasMore becomes false and the end footer is shown. If this
            // fires before any response has arrived, 0 < 0 fails and the list is marked as ended.
            @Override
            public void onLoadMoreRequested() {
                if (dataList.size() < total) {
                    if (hasMore && !loading) {
                        loading = true;
                        page++;
                        viewModel.loadMindList(contentType, categoryId, page, 12);
                        // Message 2 is sent as soon as the request is issued, not when its
                        // response arrives.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    hasMore = false;
                    handler.sendEmptyMessage(1);
                }
            }
        }, recyclerView);

        // The field starts null, so the view model is fetched and observed once per activity
        // instance. With this activity as lifecycle owner, onDataLoaded only runs while the
        // activity is at least started.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
            viewModel.mindDataLiveData.observe(this, this::onDataLoaded);
        }

        // First request, for page 1.
        viewModel.loadMindList(contentType, categoryId, page, 12);

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Runs for each emission of mindDataLiveData. It stores the new total, appends the page to the
     * end of dataList and clears loading so the listener can ask again. The same dataList is
     * handed to setNewData, so the adapter and the activity share one list.
     */
    public void onDataLoaded(MindData mindData) {
        loading = false;
        total = mindData.getTotal();
        dataList.addAll(dataList.size(), mindData.getList());
        adapter.setNewData(dataList);
        adapter.notifyDataSetChanged();

        // Only content type 1 shows the response's background image; every other type hides the
        // view.
        if (contentType == 1) {
            categoryBgImgView.setVisibility(View.VISIBLE);
            Glide.with(MyApp.instance).load(mindData.getBg_url()).placeholder(R.mipmap.default_location_image).into(categoryBgImgView);
        } else {
            categoryBgImgView.setVisibility(View.GONE);
        }
    }

    /**
     * The home/up item finishes the activity; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
