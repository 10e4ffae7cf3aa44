/*
 * Binds the rows of a multi-type list of MindTabBean entries, where each entry's tabId picks the
 * row layout and how the row is filled. The constructor registers row types 0 to 7. convert fills
 * a banner, a four-column category grid, a horizontal popular list, a vertical list, or a title
 * row with a more link. The grid and the two lists reuse three child adapters held in fields,
 * which must be assigned before rows of types 1, 3 and 7 are bound. Taps start activities through
 * the Context passed in.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.adapter.MindBannerAdapter;
import com.evvinix.camera.magic.ui.fragment.bean.MindTabBean;
import com.evvinix.camera.magic.ui.mindtest.MindTestListActivity;
import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;
import com.evvinix.camera.magic.widget.SpacesItemDecoration;
import com.evvinix.common.lib.MindConstant;
import com.evvinix.common.lib.base.GridItemDividerDecoration;
import com.evvinix.common.lib.bean.Mind.Recommends;
import com.evvinix.common.lib.utils.UIUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AlphaPageTransformer;

import java.util.List;

public class MindAdapter extends BaseQuickAdapter<MindTabBean, BaseViewHolder> implements MindConstant {
    /**
     * Starts activities for banner taps and more links, and builds the spacing decoration for type
     * 3 rows.
     */
    public Context context;

    public MindAdapter(@Nullable List<MindTabBean> tabBeans, Context context) {
        // Layout id 0 is passed because each row's layout comes from the type delegate registered
        // below.
        super(0, tabBeans);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<MindTabBean>() {
            @Override
            public int getItemType(MindTabBean mindBean) {
                // tabId is used directly as the view type, so its values must line up with the
                // types registered below; e.g. tabId 3 inflates item_mind_horizon_list and is
                // filled by case 3 of convert.
                return mindBean.tabId;
            }
        });
        MultiTypeDelegate<MindTabBean> typeDelegate = getMultiTypeDelegate();
        // Types 2, 4 and 6 share the title layout; 3 and 5 share the horizontal list layout, but
        // convert fills only type 3.
        typeDelegate.registerItemType(0, R.layout.item_main_banner);
        typeDelegate.registerItemType(1, R.layout.item_mind_icon_list);
        typeDelegate.registerItemType(2, R.layout.mind_item_title);
        typeDelegate.registerItemType(3, R.layout.item_mind_horizon_list);
        typeDelegate.registerItemType(4, R.layout.mind_item_title);
        typeDelegate.registerItemType(5, R.layout.item_mind_horizon_list);
        typeDelegate.registerItemType(6, R.layout.mind_item_title);
        typeDelegate.registerItemType(7, R.layout.item_mind_vertical_list);
    }

    /**
     * One adapter instance per list, reused for every bind of its row type; none of them is
     * created in this class.
     */
    public MindPopularItemAdapter popularAdapter;
    public MindCategoryItemAdapter categoryAdapter;
    public MindMoreItemAdapter moreAdapter;

    @Override
    public void convert(@NonNull BaseViewHolder helper, MindTabBean mindBean) {
        // view types are the ones registered in the constructor
        int itemViewType = helper.getItemViewType();
        // The type is read from the holder, so it matches the tabId of the bean being bound.
        switch (itemViewType) {
            case 0:
                // Type 0 shows a banner over the entry's recommends; a tap casts the item to
                // Recommends and opens MindTestWebViewActivity with its title and home_url.
                Banner banner = helper.getView(R.id.banner);
                banner.setAdapter(new MindBannerAdapter(mindBean.recommends));
                banner.setIndicator(new CircleIndicator(MyApp.instance));
                banner.setBannerGalleryEffect(18, 10);
                banner.addPageTransformer(new AlphaPageTransformer(0.3f));
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        Recommends recommends = (Recommends) data;
                        Intent intent = new Intent(context, MindTestWebViewActivity.class);
                        intent.putExtra("title", recommends.getTitle());
                        intent.putExtra("home_url", recommends.getHome_url());
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                // A row whose list field is null is left unbound; types 3 and 7 follow the same
                // rule.
                if (mindBean.categories != null) {
                    RecyclerView iconRecyList = helper.getView(R.id.icon_list);
                    // Setup runs only while categoryAdapter's data is empty. This way, rebinding the
                    // row does not add a second divider decoration or reset the grid. A later
                    // categories list is not applied here.
                    if (categoryAdapter.getData().size() == 0) {
                        categoryAdapter.setNewData(mindBean.categories);
                        // Four columns, with 5 dp dividers on both axes and no divider after the
                        // last item.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyApp.instance, 4);
                        iconRecyList.setLayoutManager(gridLayoutManager);

                        GridItemDividerDecoration.Builder builder = new GridItemDividerDecoration.Builder(MyApp.instance);
                        builder.dividerHeight = UIUtils.dpToPx(MyApp.instance, 5.0);
                        builder.dividerWidth = UIUtils.dpToPx(MyApp.instance, 5.0);
                        builder.setColor(android.R.color.white);
                        builder.drawLastDivider = false;
                        GridItemDividerDecoration itemDecoration = builder.build();
                        iconRecyList.addItemDecoration(itemDecoration);

                        iconRecyList.setAdapter(categoryAdapter);
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 3:
                if (mindBean.populars != null) {
                    RecyclerView hrzontalRecyList = helper.getView(R.id.list);
                    // Spacing is added only when the list has no decoration yet, so rebinding does
                    // not add it twice; unlike the grid, the data is replaced on every bind.
                    if (hrzontalRecyList.getItemDecorationCount() == 0) {
                        hrzontalRecyList.addItemDecoration(new SpacesItemDecoration(context, 0, 10));
                    }
                    popularAdapter.setNewData(mindBean.populars);
                    hrzontalRecyList.setAdapter(popularAdapter);
                    popularAdapter.notifyDataSetChanged();
                }
                break;
            case 7:
                // Type 7 swaps in the entry's items on every bind and reattaches moreAdapter; no
                // decoration is added.
                if (mindBean.items != null) {
                    RecyclerView verticalRecyclerView = helper.getView(R.id.mind_more_list);
                    moreAdapter.setNewData(mindBean.items);
                    verticalRecyclerView.setAdapter(moreAdapter);
                    moreAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
            case 2:
            case 6:
                // Title rows show the entry's title and make the more link visible.
                helper.setText(R.id.mind_iv_title, mindBean.title);
                final TextView tv = helper.getView(R.id.tv_right_more);
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MindTestListActivity.class);
                        // itemViewType is captured at bind time. Type 2 sends content type 2 and
                        // type 6 sends content type 3, each with a fixed title; type 4 opens
                        // MindTestListActivity with no extras.
                        if (itemViewType == 2) {
                            intent.putExtra("mind_content_type", 2);
                            intent.putExtra("title", "大家都爱玩");
                        } else if (itemViewType == 6) {
                            intent.putExtra("mind_content_type", 3);
                            intent.putExtra("title", "推荐");
                        }
                        context.startActivity(intent);
                    }
                });
                break;
            // Type 5 and any other type get no binding beyond their inflated layout.
            default:
                break;
        }
    }
}
