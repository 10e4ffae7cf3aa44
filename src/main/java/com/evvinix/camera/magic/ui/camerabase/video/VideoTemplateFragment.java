/*
 * Shows one category's video templates in a two-column grid and lets the user download a template,
 * preview its video or return it to the calling activity. onCreate reads the arguments, and
 * lazyLoad uses them for loadTemplates; results are appended to the templates list the adapter
 * shows. Downloads are keyed by URL in downloadPositions so progress reports can find their grid
 * row. DownloadManager callbacks post messages to handler, which refreshes rows, unzips on a new
 * thread or shows a failure toast. initView must run before lazyLoad, which uses the adapter
 * initView creates.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.combine.viewmodel.CombineViewModel;
import com.evvinix.common.lib.base.BaseFragment;
import com.evvinix.common.lib.base.GridItemDividerDecoration;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.download.DownloadManager;
import com.evvinix.common.lib.utils.FileUtil;
import com.evvinix.common.lib.utils.UIUtils;
import com.evvinix.scamera.magicui.videoswap.VideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//添加视频模板
public class VideoTemplateFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, DownloadManager.OnDownloadListener {
    public static final String TAG = VideoTemplateFragment.class.getSimpleName();

    public VideoTemplateItemAdapter adapter;
    public CombineViewModel viewModel;
    public String title;
    public String faceId;
    public String category;
    public GridLayoutManager layoutManager;

    /**
     * Backing list of the adapter, changed in place, so the adapter's notifications see every
     * change.
     */
    public List<TemplateBean> templates = new ArrayList<>();
    /**
     * Maps a download URL to the grid row that started it; a URL tapped at two rows keeps the
     * later row. Cleared in onDestroy.
     */
    public Map<String, Integer> downloadPositions = new HashMap<>();

    public RecyclerView recyclerView;
    /**
     * Bound to the looper of the thread that creates the fragment. The download callbacks send it
     * what=3 with the TemplateBean, 4 with the URL and 5 with the failure text.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 3://下载中
                    TemplateBean obj = (TemplateBean) msg.obj;
                    Integer p = downloadPositions.get(obj.getUrl());
                    // Progress for a URL that is no longer mapped, for example after onDestroy
                    // cleared the map, is dropped.
                    if (p != null) {
                        adapter.notifyItemChanged(p);
                    }
                    break;

                case 4://解压
                    String url = (String) msg.obj;
                    // Unzipping runs on its own thread so the handler's looper is not blocked.
                    new Thread(() -> VideoTemplateFragment.this.findMp4(url)).start();
                    break;
                case 5:
                    String des = (String) msg.obj;
                    Context ctx = getContext();
                    // The fragment may be detached by the time the failure arrives; then no toast
                    // is shown.
                    if (ctx != null) {
                        Toast.makeText(ctx, des, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            faceId = getArguments().getString("faceId");
            category = getArguments().getString("category");
        }
    }

    @Override
    public void lazyLoad() {
        // Every lazy load starts from an empty list, so the observer's appends do not stack on an
        // earlier load.
        templates.clear();
        adapter.notifyDataSetChanged();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(CombineViewModel.class);
            // Registered once per fragment; each delivery is appended after the current items.
            viewModel.templates.observe(this, templateBeans -> {
                templates.addAll(templates.size(), templateBeans);
                adapter.notifyDataSetChanged();
            });
        }
        // Requests this category's templates for faceId while the list is still empty; the results
        // arrive through the observer above.
        if (templates.size() == 0) {
            viewModel.loadTemplates(faceId, category);
        } else adapter.notifyDataSetChanged();
        // Row taps go to onItemClick, which downloads; taps on the preview and confirm buttons go
        // to onItemChildClick.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        TemplateBean templateBean = (TemplateBean) this.adapter.getItem(position);
        if (templateBean == null) return;
        //下载
        File f = new File(DownloadManager.cacheDir, templateBean.getTitle());
        // A download starts only when none is tracked for this URL and no folder exists. A tracked
        // but unfinished download falls through, finds no .mp4 and returns, so the tap does
        // nothing.
        if (downloadPositions.get(templateBean.getUrl()) == null && !f.exists()) {
            downloadPositions.put(templateBean.getUrl(), position);
            DownloadManager.getInstance().download(templateBean.getUrl(), templateBean.getTitle(),
                    this);
            return;
        }
        File res = null;
        // listFiles gives null when the folder is missing or is not a directory.
        File[] files = f.listFiles();
        if (files != null) {
            for (File file1 : files) {
                if (file1.getPath().endsWith(".mp4")) {
                    res = file1;
                    break;
                }
            }
        }
        if (res == null) return;
        int clickId = view.getId();
        // Confirm replaces the shared SelectionManager selection with only this video, returns it
        // under selectItems with RESULT_OK, then clears the selection again before finishing.
        if (clickId == R.id.tv_confirm) {
            SelectionManager.getInstance().getSelectPaths().clear();
            SelectionManager.getInstance().addImageToSelectList(res.getPath());
            ArrayList<String> selectedList = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectItems", selectedList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            SelectionManager.getInstance().getSelectPaths().clear();
            getActivity().finish();

        } else if (clickId == R.id.tv_preview) {
            Intent intent = new Intent(getActivity(), VideoPreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", res.getPath());
            startActivity(intent);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_picture_list;
    }

    @Override
    public void initView(View view) {
        adapter = new VideoTemplateItemAdapter(templates);

        // Grid setup needs the layout's root view to be the RecyclerView itself.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            layoutManager = new GridLayoutManager(context, 2);//调整列
            recyclerView.setLayoutManager(layoutManager);
            GridItemDividerDecoration.Builder builder = new GridItemDividerDecoration.Builder(MyApp.instance);
            builder.dividerHeight = UIUtils.dpToPx(MyApp.instance, 15.0);
            builder.dividerWidth = UIUtils.dpToPx(MyApp.instance, 5.0);
            builder.setColor(R.color.white);
            builder.drawLastDivider = false;
            GridItemDividerDecoration itemDecoration = builder.build();
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgress(int progress, String url) {
        // Maps the URL back to its row and stores the progress on the bean; the row refresh is
        // posted to handler instead of being done here.
        Integer p = downloadPositions.get(url);
        if (p != null) {
            TemplateBean templateBean = (TemplateBean) this.adapter.getItem(p);
            if (templateBean != null) {
                templateBean.setDwlProgress(progress);
                Message m = handler.obtainMessage();
                m.what = 3;
                m.obj = templateBean;
                handler.sendMessage(m);
            }
        }

    }

    @Override
    public void onDownloadSuccess(String url) {
        Message m = handler.obtainMessage();
        m.what = 4;
        m.obj = url;
        handler.sendMessage(m);
    }

    @Override
    public void onDownloadFail(String reason) {
        Message m = handler.obtainMessage();
        m.what = 5;
        m.obj = reason;
        handler.sendMessage(m);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.downloadPositions.clear();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //下载
        TemplateBean templateBean = (TemplateBean) this.adapter.getItem(position);
        if (templateBean != null) {
            // Each tap starts a download and records this row for the URL, replacing any earlier
            // row.
            DownloadManager.getInstance().download(templateBean.getUrl(), templateBean.getTitle(), this);
            downloadPositions.put(templateBean.getUrl(), position);
        }
    }

    /**
     * Runs on a worker thread after a download. Unzips into the folder named after the zip (the
     * template title, where onItemChildClick looks) and picks the first .mp4 among the unzipped
     * entries; path stays null if there is none.
     */
    public void findMp4(String url) {
        String path = null;
        // For example, a downloaded path ending in Beach.zip unzips into a target named Beach,
        // which matches the title folder that onItemChildClick scans.
        for (String mp4Item : FileUtil.unzip(url, new File(url).getName().replace(".zip", ""))) {
            if (mp4Item.endsWith(".mp4")) {
                path = mp4Item;
                break;
            }
        }
        // The found path is only logged; onItemChildClick rescans the folder on its own.
        Log.d(TAG, "path====" + path);
    }
}
