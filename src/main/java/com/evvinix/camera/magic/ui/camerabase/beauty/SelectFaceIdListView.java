/*
 * Shows face templates in a RecyclerView. The constructor builds an ImageAdapter with no data and
 * attaches the caller's click listener. setFaceList filters the list, installs the adapter and
 * makes the view visible. Each row loads the item's image with rounded corners through Glide and
 * shows its title.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.adapter.SelectBaseQuickAdapter;
import com.evvinix.common.lib.bean.FaceBean;

import java.util.ArrayList;
import java.util.List;

public class SelectFaceIdListView {
    public ImageAdapter imageAdapter;

    public RecyclerView recyclerView;

    /**
     * The RecyclerView has no adapter from this class until setFaceList is first called.
     */
    public SelectFaceIdListView(RecyclerView recyclerView, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.imageAdapter = new ImageAdapter(null);
        this.imageAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Removes entries from the caller's own list, not from a copy; iterating over copyList lets
     * remove run without a ConcurrentModificationException from the loop.
     */
    public void setFaceList(List<FaceBean> faceList) {
        List<FaceBean> copyList = new ArrayList<>(faceList);
        // entries of types 7, 8 and 9 are not shown in this list
        for (FaceBean faceBean : copyList) {
            if (faceBean.getType() == 7) {
                faceList.remove(faceBean);
            }
            if (faceBean.getType() == 8) {
                faceList.remove(faceBean);
            }
            if (faceBean.getType() == 9) {
                faceList.remove(faceBean);
            }
        }

        // setNewData replaces any earlier list, and the adapter is attached again on every call
        // before the view is made visible.
        imageAdapter.setNewData(faceList);
        this.recyclerView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    public class ImageAdapter extends SelectBaseQuickAdapter<FaceBean, BaseViewHolder> {

        public ImageAdapter(@Nullable List<FaceBean> faceEntities) {
            super(R.layout.item_combine_img, null);
        }


        /**
         * Binds one row: the image goes into img_template with 20-pixel rounded corners and the
         * title into tv_title. Glide is started from the application instance, so the load is tied
         * to the application's lifecycle rather than to this view's.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, FaceBean item) {
            ImageView imageView = helper.getView(R.id.img_template);
            Glide.with(MyApp.instance)
                    .load(item.getImgUrl())
                    .transform(new RoundedCorners(20))
                    .into(imageView);
            helper.setText(R.id.tv_title, item.getTitle());

        }
    }
}
