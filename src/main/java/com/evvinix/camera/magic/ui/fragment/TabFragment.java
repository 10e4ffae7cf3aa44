/*
 * Shows wallpaper categories as swipeable pages with a title strip above them. On its first lazy
 * load it creates a fragment-scoped CommonViewModel, observes its category LiveData, and requests
 * the category list from the API. The RxJava chain extracts the list off the main thread and hands
 * it to a CategoryObserver, which feeds the view model. The LiveData update then calls
 * onCategoriesLoaded, which builds one page per category and its matching tab title. initView must
 * run before that callback, because the callback uses the pager adapter created there.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.adapter.MainFragmentPagerAdapter;
import com.evvinix.camera.magic.adapter.MainTabNavigator;
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel;
import com.evvinix.camera.magic.ui.viewmodel.CategoryObserver;
import com.evvinix.common.lib.base.BaseFragment;
import com.evvinix.common.lib.base.ViewPagerFixed;
import com.evvinix.common.lib.bean.CategoryBean;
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

public class TabFragment extends BaseFragment implements MainTabNavigator.OnTabItemClickListener {

    @BindView(R.id.vp_content)
    public ViewPagerFixed mContentViewPager;

    @BindView(R.id.mi_main_tab)
    public MagicIndicator mMainMagicIndicator;

    public MainFragmentPagerAdapter pagerAdapter;

    /**
     * Page fragments, filled once from the category list and shared with the pager adapter created
     * in initView.
     */
    public List<Fragment> fragments = new ArrayList<>(2);

    public CommonViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    public void lazyLoad() {
        // The view model and observer are created only on the first lazy load, so later calls do
        // not register a second observer.
        if(viewModel == null) {
            viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
            viewModel.categoryLiveData.observe(this,this::onCategoriesLoaded);
        }
        // Once pages exist the categories are already shown, so no new request is made.
        if(fragments.size() != 0)return;
        // request the category list and hand the result to the view model
        RetrofitFactory factory = RetrofitFactory.getInstance();
        // The common parameters are sent as the request body. The flatMap runs on a new thread,
        // and only the observer runs on the main thread, where the LiveData is updated.
        RetrofitFactory.apiService.getCategories(factory.toRequestBody(factory.getCommonParams().toString()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .flatMap(CommonViewModel::extractList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CategoryObserver(viewModel));
    }

    @Override
    public void initView(View view) {
        if (mContentViewPager != null) {
            // The guard only protects this call; the setAdapter call below still expects the bound
            // pager.
            mContentViewPager.setEnableScroll(true);
        }
        pagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(),fragments);
        mContentViewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onItemClick(int position) {
        if (mContentViewPager != null) {
            // Tab clicks from the navigator jump straight to the page; the false flag asks for no
            // smooth scroll.
            mContentViewPager.setCurrentItem(position,false);
        }
    }

    public void onCategoriesLoaded(List<CategoryBean> categoryBeans){
        final List<String> channels = new ArrayList<>();
        // Pages are built only while the list is empty, so a repeated LiveData delivery does not
        // add duplicate pages.
        if(fragments.size() <= 0)
            for(CategoryBean bean : categoryBeans){
                String category = bean.getCategory();
                Fragment fragment = new WallPaperListFragment();
                Bundle bundle = new Bundle();
                // Each page is a three-column grid of type 1 filtered by its category string.
                bundle.putInt("column-count",3);
                bundle.putInt("type",1);
                bundle.putString("category",category);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }

        // Titles are rebuilt on every call, in the same order as the pages, so title index i
        // selects page i. For example, two categories give two titles and two pages.
        for(CategoryBean bean : categoryBeans){
            channels.add(bean.getTitle());
        }
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.color_1296DB));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.color_1296DB));
                colorTransitionPagerTitleView.setText(channels.get(index));
                // Clicking a title moves the pager to the page at the same index.
                colorTransitionPagerTitleView.setOnClickListener(view -> mContentViewPager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }
        });
        commonNavigator.setAdjustMode(true);
        mMainMagicIndicator.setNavigator(commonNavigator);
        // Binding links pager scrolling to the indicator, so the selected title follows the
        // current page.
        ViewPagerHelper.bind(mMainMagicIndicator,mContentViewPager);
        // The adapter is told its data changed so the pager picks up the fragments added above.
        pagerAdapter.notifyDataSetChanged();



    }
}
