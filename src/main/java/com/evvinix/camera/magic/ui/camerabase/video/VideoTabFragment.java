/*
 * Shows a titled screen whose pager holds one video-template page per server category, with a tab
 * strip above it. initView builds the pager adapter over the shared fragments list and wires the
 * back button. lazyLoad sets up the view model once and sends the category request; the response
 * is handed to CategoriesObserver with the view model, while onCategoriesLoaded listens on
 * viewModel.categories. onCategoriesLoaded refills the page list, rebuilds the tab strip from the
 * category titles and binds it to the pager, so initView must have run before it, since it needs
 * pagerAdapter.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.adapter.MainFragmentPagerAdapter;
import com.evvinix.camera.magic.adapter.MainTabNavigator;
import com.evvinix.camera.magic.ui.combine.viewmodel.CombineViewModel;
import com.evvinix.scamera.magicui.CommonViewModel;
import com.evvinix.common.lib.base.BaseFragment;
import com.evvinix.common.lib.base.ViewPagerFixed;
import com.evvinix.common.lib.bean.TempCategoryBean;
import com.evvinix.common.lib.retorfit.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTabFragment extends BaseFragment implements MainTabNavigator.OnTabItemClickListener {
    @BindView(R.id.vp_content)
    public ViewPagerFixed mContentViewPager;
    @BindView(R.id.mi_main_tab)
    public MagicIndicator mMainMagicIndicator;
    @BindView(R.id.title_layout)
    public View titleLayout;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.title)
    public TextView tvTitle;

    /**
     * Created on the first lazyLoad and scoped to this fragment, so later loads reuse it and its
     * single observer.
     */
    public CombineViewModel viewModel;
    /**
     * Assigned in onCategoriesLoaded from the arguments and passed on to every template page.
     */
    public String faceId;
    /**
     * The adapter is built over this list in initView. Pages are replaced in onCategoriesLoaded,
     * and the adapter is notified afterwards.
     */
    public List<Fragment> fragments = new ArrayList<>(2);
    public MainFragmentPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        titleLayout.setVisibility(View.VISIBLE);
        if (mContentViewPager != null) {
            mContentViewPager.setEnableScroll(true);
        }
        // The child fragment manager makes the pages children of this fragment; the adapter reads
        // the same list instance that onCategoriesLoaded clears and refills.
        pagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mContentViewPager.setAdapter(pagerAdapter);
        tvTitle.setText(R.string.select_vidoe_temp);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity without setting a result, so the caller sees the
                // default cancelled result.
                getActivity().finish();
            }
        });
    }


    @Override
    public void lazyLoad() {
        // The guard keeps one observer; each call would otherwise create a new method-reference
        // observer, and onCategoriesLoaded would run once per registration.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(CombineViewModel.class);
            viewModel.categories.observe(this, this::onCategoriesLoaded);
        }
        //请求模板分类，结果由viewModel发布
        RetrofitFactory factory = RetrofitFactory.getInstance();
        JSONObject params = factory.getCommonParams();
        // faceId goes into the parameter object only when it is non-empty.
        if (!TextUtils.isEmpty(faceId)) {
            try {
                params.put("faceId", faceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The request runs on the IO scheduler, the response is mapped through
        // CommonViewModel.toTemplateSource on a new thread, and the result reaches
        // CategoriesObserver on the main thread.
        RetrofitFactory.apiService.getTempCategories(factory.toRequestBody(factory.getCommonParams().toString()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .flatMap(CommonViewModel::toTemplateSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CombineViewModel.CategoriesObserver(viewModel));
    }

    public void onCategoriesLoaded(List<TempCategoryBean> categories) {
        // With no arguments, faceId keeps whatever value it already had.
        if (getArguments() != null) {
            faceId = getArguments().getString("faceId");
        }
        // Clearing first replaces the pages instead of appending to them: reloading 3 categories
        // leaves 3 pages, not 6.
        fragments.clear();
        for (TempCategoryBean categoryBean : categories) {
            Fragment fragment = new VideoTemplateFragment();
            Bundle args = new Bundle();
            // Each page gets an empty title plus this screen's faceId and its category key, which
            // VideoTemplateFragment reads in onCreate.
            args.putString("title", "");
            args.putString("faceId", faceId);
            args.putString("category", categoryBean.getCategory());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        //根据分类生成标题
        final List<String> titles = new ArrayList<>();
        for (TempCategoryBean categoryBean : categories) {
            titles.add(categoryBean.getTitle());
        }
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as the title text and uses the same accent color as a
                // selected title.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.color_1296DB));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(Color.BLACK);
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.color_1296DB));
                pagerTitleView.setText(titles.get(index));
                // Each title view captures its own index, so tapping tab i moves the pager to page
                // i.
                pagerTitleView.setOnClickListener(v -> mContentViewPager.setCurrentItem(index));
                return pagerTitleView;
            }
        });
        // Adjust mode spreads the titles across the full strip width instead of making the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        mMainMagicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling to the indicator, so the underline follows swipes as well as taps.
        ViewPagerHelper.bind(mMainMagicIndicator, mContentViewPager);
        // Without this the pager would not build the pages just built.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    public void onItemClick(int position) {
        // Jumps without animation, and does nothing while the pager is not bound.
        if (mContentViewPager != null) {
            mContentViewPager.setCurrentItem(position, false);
        }
    }
}
