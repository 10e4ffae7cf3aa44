/*
 * Binds each WallPaperBean to a page holding both an image view and a JzvdStdTikTok player, and
 * shows only one of the two depending on the item's type. The list is held by reference, so items
 * the caller appends show up in getItemCount once the caller notifies the adapter.
 */
package com.evvinix.camera.magic.ui.wallpaper;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;

import com.bumptech.glide.Glide;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.WallPaperBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WallPaperRecyclerViewAdapter extends RecyclerView.Adapter {
    public List<WallPaperBean> dataList;

    public WallPaperRecyclerViewAdapter(List<WallPaperBean> wallPapers) {
        this.dataList = wallPapers;
    }

    /**
     * This one-argument overload inflates item_tiktok and is what onCreateViewHolder returns for
     * every view type.
     */
    @NotNull
    public MyViewHolder createViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tiktok, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        Log.i("AdapterTikTokRecyclerView", "onBindViewHolder [" + myViewHolder.videoPlayer.hashCode() + "] position=" + position);
        //设置视频链接及标题
        WallPaperBean bean = dataList.get(position);
        // Type 2 is shown as a still image and every other type as a video. Both visibilities are
        // set on every bind because holders are recycled, and a holder last used for the other
        // type would otherwise keep its old view showing.
        if (bean.getType() == 2) {
            Glide.with(myViewHolder.videoPlayer.getContext()).load(bean.getUrl())
                    .centerCrop()
                    .into(myViewHolder.wallpaperImg);
            myViewHolder.wallpaperImg.setVisibility(View.VISIBLE);
            myViewHolder.videoPlayer.setVisibility(View.GONE);
        } else {
            myViewHolder.wallpaperImg.setVisibility(View.GONE);
            myViewHolder.videoPlayer.setVisibility(View.VISIBLE);

            JZDataSource jzDataSource = new JZDataSource(bean.getUrl(), bean.getTitle());
            // Looping makes the clip restart on its own instead of stopping at auto-complete.
            jzDataSource.looping = true;
            myViewHolder.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
            // The thumbnail is loaded into the player's poster view, which the player shows until
            // playback starts.
            Glide.with(myViewHolder.videoPlayer.getContext()).load(bean.getThumbnail())
                    .centerCrop()
                    .into(myViewHolder.videoPlayer.posterImageView);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public JzvdStdTikTok videoPlayer;
        public ImageView wallpaperImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.videoplayer);
            wallpaperImg = itemView.findViewById(R.id.wallpaper_img);
        }
    }
}
