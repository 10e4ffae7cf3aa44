/*
 * Drives the home screen list, a multi-type adapter whose rows are a banner, a row of up to four
 * icons, a section title and a nested grid. The nested grid shows camera faces through the shared
 * ItemMainAdapter in two columns, or wallpapers in three columns; the wallpaper grid is set up
 * only once. Taps on icons, banners and wallpapers are routed by their bean's type code. They
 * either start an activity from the application context or send a message to HandlerManager's
 * shared handler. openFace holds the face-type-to-activity mapping that icons and banners both
 * use.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.adapter.BannerImageAdapter;
import com.evvinix.camera.magic.ui.camerabase.CameraActivity;
import com.evvinix.camera.magic.ui.camerabase.PictureActivity;
import com.evvinix.camera.magic.ui.camerabase.beauty.SoftenBeautyActivity;
import com.evvinix.camera.magic.ui.combine.TemplateMainActivity;
import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;
import com.evvinix.camera.magic.ui.wallpaper.WallpaperActivity;
import com.evvinix.common.lib.base.GridItemDividerDecoration;
import com.evvinix.common.lib.bean.BannerAdBean;
import com.evvinix.common.lib.bean.BannerBean;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.common.lib.bean.IconsBean;
import com.evvinix.common.lib.bean.MainBean;
import com.evvinix.common.lib.manager.HandlerManager;
import com.evvinix.common.lib.utils.UIUtils;
import com.evvinix.scamera.magicui.animal.AniFaceActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.AlphaPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public ItemMainAdapter itemAdapter;
    /**
     * Replaced by the camera row's list on each bind and passed to SoftenBeautyActivity by
     * openFace; it stays empty until a camera row has been bound.
     */
    public ArrayList<FaceBean> faceBeans = new ArrayList<>();
    public WallPaperListItemAdapter wallpaperAdapter;
    /**
     * Built on the first banner bind and reused afterwards.
     */
    public BannerImageAdapter bannerAdapter;

    public MainAdapter(@Nullable List<MainBean> data, final ItemMainAdapter adapter) {
        // Each row's layout comes from the delegate registered below, not from this layout
        // argument.
        super(0, null);
        itemAdapter = adapter;
        wallpaperAdapter = new WallPaperListItemAdapter(null, 3);

        setMultiTypeDelegate(new MultiTypeDelegate<MainBean>() {
            @Override
            public int getItemType(MainBean itemType) {
                // The bean's own item type picks the row layout; only types 0 to 3 are registered,
                // and convert handles those four.
                return itemType.getItemType();
            }
        });
        getMultiTypeDelegate().registerItemType(0, R.layout.item_main_banner);
        getMultiTypeDelegate().registerItemType(1, R.layout.item_main_line);
        getMultiTypeDelegate().registerItemType(2, R.layout.item_main_title);
        getMultiTypeDelegate().registerItemType(3, R.layout.item_main_list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MainBean item) {
        switch (holder.getItemViewType()) {
            case 0:
                Banner banner = holder.getView(R.id.banner);
                // Later binds only refresh the adapter built from the first item's banner list; a
                // new item's banner list is not passed to it.
                if (bannerAdapter == null) {
                    bannerAdapter = new BannerImageAdapter(item.getBannerBeans());
                    bannerAdapter.setOnBannerListener(this::onBannerClick);
                    banner.setAdapter(bannerAdapter);
                } else {
                    bannerAdapter.notifyDataSetChanged();
                }

                // The indicator, gallery spacing and page transformer are applied on every bind of
                // this row.
                banner.setIndicator(new CircleIndicator(MyApp.instance));
                banner.setBannerGalleryEffect(18, 10);
                banner.addPageTransformer(new AlphaPageTransformer(0.3f));
                break;
            case 3:
                // List rows need a non-null title. The cast below needs getFaceBeans to return an
                // ArrayList, or it throws ClassCastException.
                if (item.getTitle().equals("cameras") && item.getFaceBeans() != null) {
                    faceBeans = (ArrayList<FaceBean>) item.getFaceBeans();
                    RecyclerView recyclerView = holder.getView(R.id.list);
                    // On every bind the shared item adapter gets the new list and is reattached
                    // with a fresh two-column layout manager.
                    itemAdapter.setNewData(item.getFaceBeans());
                    recyclerView.setLayoutManager(new GridLayoutManager(MyApp.instance, 2));
                    recyclerView.setAdapter(itemAdapter);
                    itemAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals("wallpaper") && item.getWallPaperBeans() != null) {
                    RecyclerView recyclerView = holder.getView(R.id.list);
                    // Setup runs only while the wallpaper adapter is empty, so rebinding does not
                    // add another divider decoration or replace the data and click listener.
                    if (wallpaperAdapter.getData().size() == 0) {
                        wallpaperAdapter.setNewData(item.getWallPaperBeans());
                        // The listener keeps this first item, so a tap opens that item's wallpaper
                        // list at the tapped position.
                        wallpaperAdapter.setOnItemClickListener((adapter, view, position) -> {
                            openWallpaper(item, adapter, view, position);
                        });

                        recyclerView.setLayoutManager(new GridLayoutManager(MyApp.instance, 3));
                        GridItemDividerDecoration.Builder builder = new GridItemDividerDecoration.Builder(MyApp.instance);
                        builder.dividerHeight = UIUtils.dpToPx(MyApp.instance, 5);
                        builder.dividerWidth = UIUtils.dpToPx(MyApp.instance, 5);
                        builder.setColor(R.color.white);
                        builder.drawLastDivider = false;

                        recyclerView.addItemDecoration(builder.build());
                        recyclerView.setAdapter(wallpaperAdapter);
                        wallpaperAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                // Only a title equal to this fixed literal shows the more link. Every other title
                // hides it and clears the listener, so a recycled view keeps no stale click
                // handler.
                if ("壁纸".equals(item.getTitle())) {
                    holder.getView(R.id.tv_right_more).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_right_more).setOnClickListener(new MoreWallpaperClickListener(this));
                } else {
                    holder.getView(R.id.tv_right_more).setVisibility(View.GONE);
                    holder.getView(R.id.tv_right_more).setOnClickListener(null);
                }
                holder.setText(R.id.iv_title, item.getTitle());
                break;
            case 1:
                // Binds the slots in a fixed order, one per bean, up to four. Slots past the list
                // size are left as they were, and a null or empty list binds none.
                if (item.getIconsBeans() != null && item.getIconsBeans().size() > 0) {
                    bindIconItem(holder.getView(R.id.tv_camera), holder.getView(R.id.iv_camera), item.getIconsBeans().get(0));
                    if (item.getIconsBeans().size() > 1) bindIconItem(holder.getView(R.id.tv_wallpaper), holder.getView(R.id.iv_wallpaper), item.getIconsBeans().get(1));
                    if (item.getIconsBeans().size() > 2) bindIconItem(holder.getView(R.id.tv_guess), holder.getView(R.id.iv_guess), item.getIconsBeans().get(2));
                    if (item.getIconsBeans().size() > 3) bindIconItem(holder.getView(R.id.tv_aiface), holder.getView(R.id.iv_aiface), item.getIconsBeans().get(3));
                }
                break;
        }
    }

    public static void openWallpaper(final MainBean item, final BaseQuickAdapter adapter, final View view, final int position) {
        Intent intent = new Intent(MyApp.instance, WallpaperActivity.class);
        // Sends the item's whole wallpaper list plus the tapped index; the cast needs an ArrayList
        // of Parcelable items.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) item.getWallPaperBeans());
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.instance.startActivity(intent);
    }


    /**
     * 绑定图标item
     */
    public final void bindIconItem(TextView name, ImageView imageView, IconsBean iconsBean) {
        name.setText(iconsBean.getTitle());
        // The bean is stored as the view's tag so onIconClick can read it back on a tap.
        imageView.setTag(iconsBean);
        ((RequestBuilder) Glide.with(MyApp.instance).load(iconsBean.getImgUrl()).placeholder(R.mipmap.icon_default)).into(imageView);
        imageView.setOnClickListener(this::onIconClick);
    }

    public void onIconClick(View view) {
        // Expects the tag set by bindIconItem; type codes other than 1 to 4 do nothing.
        Object object = view.getTag();
        IconsBean iconsBean = (IconsBean) object;
        switch (iconsBean.getType()) {
            case 1:
                openFace(iconsBean.getFace());
                break;
            case 2:
                // Sends message 10 when the tab index is 1 and 11 otherwise;
                // MoreWallpaperClickListener also sends 10.
                HandlerManager.getInstance().handler.sendEmptyMessage(iconsBean.getTabIndex() == 1 ? 10 : 11);
                break;
            case 3:
                HandlerManager.getInstance().handler.sendEmptyMessage(11);
                break;
            case 4:
                BannerAdBean ad = iconsBean.getAd();
                Intent bannerIntent = new Intent(MyApp.instance, MindTestWebViewActivity.class);
                // Without an ad the web view activity still opens, just without title and url
                // extras.
                if (ad != null) {
                    bannerIntent.putExtra("title", ad.getTitle());
                    bannerIntent.putExtra("home_url", ad.getDplnk());
                }
                bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.instance.startActivity(bannerIntent);
                break;
        }
    }

    /**
     * Handles ad type 4 the same way as onIconClick. Type 3 opens the web view with the banner's
     * own title and content url. Other types do nothing.
     */
    public void onBannerClick(Object data, int position) {
        BannerBean bannerBean = (BannerBean) data;
        switch (bannerBean.getType()) {
            case 1:
                openFace(bannerBean.getFace());
                break;
            case 4:
                BannerAdBean ad = bannerBean.getAd();
                Intent bannerIntent = new Intent(MyApp.instance, MindTestWebViewActivity.class);
                if (ad != null) {
                    bannerIntent.putExtra("title", ad.getTitle());
                    bannerIntent.putExtra("home_url", ad.getDplnk());
                }
                bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.instance.startActivity(bannerIntent);
                break;
            case 3:
                Intent intent = new Intent(MyApp.instance, MindTestWebViewActivity.class);
                intent.putExtra("title", bannerBean.getTitle());
                intent.putExtra("home_url", bannerBean.getContentUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.instance.startActivity(intent);
        }
    }

    /**
     * Type 1 opens CameraActivity in video mode, 6 and 8 open TemplateMainActivity, and 2 to 5
     * open PictureActivity in photo mode. Type 7 opens AniFaceActivity without the type extra, and
     * 9 opens SoftenBeautyActivity with faceBeans from the last camera row bind. Any other type
     * throws IllegalStateException, and its message carries the face id.
     */
    public void openFace(FaceBean face) {
        Intent intent;
        switch (face.getType()) {
            case 1:
                intent = new Intent(MyApp.instance, CameraActivity.class);
                intent.putExtra("is_video", true);
                intent.putExtra("title", face.getTitle());
                intent.putExtra("faceId", face.getFaceId());
                intent.putExtra("type", face.getType());
                break;
            case 8:
            case 6:
                intent = new Intent(MyApp.instance, TemplateMainActivity.class);
                intent.putExtra("title", face.getTitle());
                intent.putExtra("faceId", face.getFaceId());
                intent.putExtra("type", face.getType());
                break;
            case 5:
            case 4:
            case 3:
            case 2:
                intent = new Intent(MyApp.instance, PictureActivity.class);
                intent.putExtra("is_video", false);
                intent.putExtra("title", face.getTitle());
                intent.putExtra("faceId", face.getFaceId());
                intent.putExtra("type", face.getType());
                break;
            case 7:
                intent = new Intent(MyApp.instance, AniFaceActivity.class);
                intent.putExtra("title", face.getTitle());
                intent.putExtra("faceId", face.getFaceId());
                break;
            case 9:
                intent = new Intent(MyApp.instance, SoftenBeautyActivity.class);
                intent.putExtra("title", face.getTitle());
                intent.putExtra("faceId", face.getFaceId());
                intent.putExtra("type", face.getType());
                intent.putParcelableArrayListExtra("faceBeanList", faceBeans);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + face.getFaceId());
        }

        // Android requires this flag when an activity is started from the application context
        // rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.instance.startActivity(intent);
    }

    /**
     * Sends message 10 to the shared handler on each click, the same message an icon of type 2
     * with tab index 1 sends.
     */
    public static class MoreWallpaperClickListener implements View.OnClickListener {

        public MoreWallpaperClickListener(MainAdapter adapter) {
        }

        @Override
        public void onClick(final View v) {
            HandlerManager.getInstance().handler.sendEmptyMessage(10);
        }
    }
}
