/*
 * Provides the shared screen behind the combine features: a drawing frame with stickers, a
 * template strip kept in step with a category title strip, a timed loading overlay, ad slots, and
 * an unlock-then-save flow. initView and initData set up the views, and a subclass such as
 * AgeGuessActivity then calls startLoading. The handler field drives the progress bar, hides
 * loading on message 3 and refreshes the bottom ad on message 6. handleMessage gets unlock results
 * through HandlerManager: 200 records the current template as unlocked for faceId and saves the
 * list, then shares 201's switch to the save controls. The unlocked flag decides whether back
 * press needs confirmation.
 */
package com.evvinix.camera.magic.ui.combine;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.message.PushAgent;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.widget.StickerItem;
import com.evvinix.camera.magic.widget.StickerView;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.bean.TempCategoryBean;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.download.DownloadManager;
import com.evvinix.common.lib.manager.DataCacheManager;
import com.evvinix.common.lib.manager.HandlerManager;
import com.evvinix.common.lib.utils.AlertDialogUtils;
import com.evvinix.common.lib.utils.ImageUtils;
import com.evvinix.common.lib.utils.SPUtil;
import com.evvinix.scamera.magicui.adapter.TempImageAdapter;
import com.evvinix.scamera.magicui.adapter.TitleAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements HandlerManager.HandlerCallBack so it can be added to the shared callback list in
 * onCreate and get messages in handleMessage until onDestroy removes it.
 */
public class CameraBaseActivity extends BaseActivity implements HandlerManager.HandlerCallBack {
    @BindView(R.id.bannerAd)
    public FrameLayout bannerAd;
    @BindView(R.id.drawImage) public FrameLayout mDrawImage;
    @BindView(R.id.stickerView) public StickerView mStickerView;
    @BindView(R.id.backView) public ImageView mBackView;
    @BindView(R.id.recyclerView) public RecyclerView mRecyclerView;
    @BindView(R.id.tv_title) public TextView tvTitle;
    @BindView(R.id.titleRecyclerView) public RecyclerView mTitleRecyclerView;
    @BindView(R.id.setImaging) public ProgressBar mSetImaging;
    @BindView(R.id.loadingLayout) public LinearLayout loadingLayout;
    @BindView(R.id.loadingBannerAd) public FrameLayout loadingBannerAd;
    @BindView(R.id.tv_unlock) public TextView tvUnlock;
    @BindView(R.id.iv_loading) public ImageView ivLoading;
    @BindView(R.id.iv_back) public ImageView ivBack;
    @BindView(R.id.btn_save) public TextView btnSave;
    @BindView(R.id.lookResultLayout) public View lookResultLayout;
    @BindView(R.id.saveLayout) public LinearLayout saveLayout;
    @BindView(R.id.btnShare) public TextView btnShare;
    @BindView(R.id.progress) public ProgressBar mProgressBar;

    public TitleAdapter titleAdapter;//标题适配器
    public TempImageAdapter imageAdapter;//图片适配器
    public LinearLayoutManager titleLayoutManager;
    public LinearLayoutManager imageLayoutManager;

    public String titleText;
    /**
     * Set once the current template is unlocked, by message 200 or 201 or by updateUnlockState;
     * while it is false, back press asks for confirmation instead of leaving.
     */
    public boolean unlocked = false;//是否已解锁

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_combine;
    }

    /**
     * scrollToSelectedTemplate runs one second later on a handler for the current thread and reads
     * titleAdapter and imageAdapter, so initData must have created them by then.
     */
    @Override
    public void initView() {
        // 选中目标模板
        new Handler().postDelayed(this::scrollToSelectedTemplate, 1000);
    }

    @Override
    public void initData() {
        titleText = getIntent().getStringExtra("title");
        tvTitle.setText(titleText);
        ivBack.setOnClickListener(v -> onBackPressed());
        btnSave.setOnClickListener(this::saveImage);

        btnShare.setOnClickListener(v -> {
        });

        //模板
        imageAdapter = new TempImageAdapter(null);
        mRecyclerView.setAdapter(imageAdapter);
        // The cast requires the layout to give mRecyclerView a LinearLayoutManager; the scroll
        // listener reads visible positions from it.
        imageLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling right uses the last visible template; any other dx, zero included,
                // uses the first. For example, dx=12 with templates 3 to 6 visible uses template
                // 6, and the title with the same category becomes selected.
                int index = dx > 0 ? imageLayoutManager.findLastVisibleItemPosition() : imageLayoutManager.findFirstVisibleItemPosition();
                TemplateBean bean = imageAdapter.templates.get(index);
                List<TempCategoryBean> categories = titleAdapter.categories;
                for (int i = 0; i < categories.size(); i++) {
                    TempCategoryBean category = categories.get(i);
                    if (bean.getCategory().equals(category.getCategory())) {
                        if (titleAdapter.setSelectedPosition(i)) {
                            titleAdapter.notifyDataSetChanged();
                            mTitleRecyclerView.scrollToPosition(i);
                        }
                    }
                }
            }
        });

        //标题
        titleAdapter = new TitleAdapter();
        mTitleRecyclerView.setAdapter(titleAdapter);
        // Tapping a title calls scrollToCategory, which moves the template strip to that category.
        titleAdapter.itemClickListener = this::scrollToCategory;
        titleLayoutManager = (LinearLayoutManager) mTitleRecyclerView.getLayoutManager();
        mTitleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling the titles by hand selects the last visible category and moves the
                // template list to it.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                int adapterLastPosition = titleLayoutManager.findLastVisibleItemPosition();
                List<TemplateBean> mSourceData = imageAdapter.templates;
                titleAdapter.setSelectedPosition(adapterLastPosition);
                List<TempCategoryBean> mTitleData = titleAdapter.categories;
                if (mTitleData != null && mTitleData.size() != 0) {
                    TempCategoryBean categoryBean = mTitleData.get(adapterLastPosition);
                    // The loop does not stop at a match, so the last template of the category is
                    // the one scrolled to; for example, if templates 4 to 7 belong to it, the
                    // strip ends at position 7.
                    for (int i = 0; i < mSourceData.size(); i++) {
                        if (mSourceData.get(i).getCategory().equals(categoryBean.getCategory())) {
                            mRecyclerView.scrollToPosition(i);
                        }
                    }
                }
            }
        });

        // faceId keys the unlock records and the saved list, and chooses between banner and native
        // ads.
        faceId = getIntent().getStringExtra("faceId");
    }

    public void scrollToCategory(View view, TempCategoryBean category) {
        List<TemplateBean> mSourceData = imageAdapter.templates;
        // As in the title listener, the last template in the tapped category wins, because the
        // loop keeps going after a match.
        for (int i = 0 ; i < mSourceData.size(); i++) {
            if (mSourceData.get(i).getCategory().equals(category.getCategory())) {
                mRecyclerView.scrollToPosition(i);
            }
        }
    }

    /**
     * Scrolls the title strip to the first category equal to the category extra, and the template
     * strip to the first template whose id equals temp_id, which also becomes selected. Nothing
     * happens when there are no categories, and a missing extra matches nothing because
     * equals(null) is false.
     */
    public void scrollToSelectedTemplate() {
        String selectedCategory = getIntent().getStringExtra("category");
        String selectedTemplateId = getIntent().getStringExtra("temp_id");
        List<TempCategoryBean> mTitleData = titleAdapter.categories;
        if (mTitleData.size() > 0) {
            List<TemplateBean> mSourceData = imageAdapter.templates;
            for (int i = 0 ; i < mTitleData.size(); i++) {
                if (mTitleData.get(i).getCategory().equals(selectedCategory)) {
                    mTitleRecyclerView.scrollToPosition(i);
                    break;
                }
            }
            for (int i = 0 ; i < mSourceData.size(); i++) {
                if (mSourceData.get(i).getId().equals(selectedTemplateId)) {
                    mRecyclerView.scrollToPosition(i);
                    imageAdapter.selectedPosition = i;
                    imageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Unlock results arrive here; message 301 only reloads the loading image.
        switch (msg.what) {
            case 200:
                TemplateBean bean = imageAdapter.getItem(imageAdapter.selectedPosition);
                if (bean != null) {
                    // 记录已解锁的模板并持久化
                    DataCacheManager manager = DataCacheManager.getInstance();
                    String templateId = bean.getId();
                    // unlockedMap holds the unlocked template ids for each faceId; a missing entry
                    // starts a new list and stores it in the map. Ids are not checked for
                    // duplicates, so unlocking the same template twice stores it twice.
                    List<String> list = manager.unlockedMap.get(faceId);
                    if (list != null) {
                        list.add(templateId);
                    } else {
                        list = new ArrayList<>();
                        list.add(templateId);
                        manager.unlockedMap.put(faceId, list);
                    }
                    SPUtil.getInterProcess();
                    // Saves the whole list as a JSON array string under the faceId key, e.g.
                    // ["a1","b2"]; SPUtil.store is used right after getInterProcess(), so that
                    // call comes first.
                    SPUtil.store.putString(faceId, JSON.toJSONString(list));
                }
                // fall through
            case 201:
                lookResultLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                unlocked = true;
                break;
            case 301:
                Glide.with(MyApp.instance)
                        .load(R.mipmap.bg_huanfa_2)
                        .centerInside()
                        .into(ivLoading);
                break;
        }
    }

    /**
     * 下载模板
     */
    public void downloadTemplate(String tempId, String url) {
        // Both results are passed to the handler, which was created on the activity's thread:
        // failure as message 5 and success as message 4 carrying the id. This means
        // onTemplateDownloaded runs on that thread.
        DownloadManager.getInstance().download(tempId, url, new DownloadManager.OnDownloadListener() {
            @Override public void onDownloadFail(String msg) {
                Message message = handler.obtainMessage();
                message.what = 5;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override public void onDownloadSuccess(String id) {
                Message message = handler.obtainMessage();
                message.what = 4;
                message.obj = id;
                handler.sendMessage(message);
            }

            @Override public void onProgress(int progress, String tag) {

            }
        });
    }

    /**
     * 下载完毕回调
     */
    public void onTemplateDownloaded(String id) {

    }

    public String faceId;
    public Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message 1 adds 10 and, while the bar is below 90, schedules itself
                    // again 310 ms later. Starting from 0, the bar reaches 90 on the ninth step,
                    // about 2.5 s in, and stays there until message 3 sets 100.
                    mProgressBar.setProgress(mProgressBar.getProgress() + 10);
                    if (mProgressBar.getProgress() < 90) {
                        handler.sendEmptyMessageDelayed(1, 310);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Pending 1 and 2 messages are removed first, so the progress loop cannot move
                    // the bar after it is set to 100.
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    mProgressBar.setProgress(100);
                    loadingLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessage(2);
                    break;
                case 5:
                    //下载任务过多
                    Toast.makeText(CameraBaseActivity.this,"下载任务过多",Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    String path = (String) msg.obj;
                    onTemplateDownloaded(path);
                    break;
                case 6:
                    // Delayed refresh scheduled by updateUnlockState: ID_photo gets a banner and
                    // any other faceId a native express ad in the bottom slot.
                    if ("ID_photo".equals(faceId)) {
                        loadBannerAd(bannerAd);
                    } else {
                        loadNativeExpressAd(bannerAd);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 显示加载界面
     */
    public void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);

        // 加载banner广告
        loadBannerAd(loadingBannerAd);

        Glide.with(MyApp.instance)
                .load(R.mipmap.bg_huanfa_2)
                .centerInside()
                .into(ivLoading);

        mProgressBar.setProgress(0);
        handler.sendEmptyMessage(1);

        updateUnlockState();
    }

    public void updateUnlockState() {
        // A null bean, such as when nothing is selected, takes the locked branch below.
        TemplateBean bean = imageAdapter.getItem(imageAdapter.selectedPosition);

        // 下面显示一个广告
        if (bannerAd.getChildCount() == 0) {
            if ("ID_photo".equals(faceId)) {
                loadBannerAd(bannerAd);
            } else {
                loadNativeExpressAd(bannerAd);
            }
        } else {
            if (!handler.hasMessages(6)) {
                handler.sendEmptyMessageDelayed(6, 10000);
            }
        }
        if (null != bean && !DataCacheManager.getInstance().needsUnlock(faceId, bean.getId())) {//已解锁
            lookResultLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            unlocked = true;
        } else {
            lookResultLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.GONE);
            // Tapping unlock starts loadFullScreenVideoAd.
            tvUnlock.setOnClickListener((view) -> {
                loadFullScreenVideoAd();
            });
        }
    }

    public void saveImage(View view) {
        // The frame is captured through its drawing cache, which is copied and then destroyed
        // before the image is saved.
        mDrawImage.setDrawingCacheEnabled(true);
        mDrawImage.buildDrawingCache();
        // 隐藏所有贴纸的边框
        LinkedHashMap<Integer, StickerItem> stickerMap = mStickerView.bank;
        if (stickerMap != null) {
            for (Integer key : stickerMap.keySet()) {
                mStickerView.bank.get(key).selected = false;
            }
            mStickerView.invalidate();
        }
        Bitmap bitmap = mDrawImage.getDrawingCache();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        mDrawImage.destroyDrawingCache();
        ImageUtils.saveBitmap(bitmap);
        Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding here and removing in onDestroy means HandlerManager can only reach handleMessage
        // while the activity is alive.
        HandlerManager.getInstance().callBacks.add(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerManager.getInstance().callBacks.remove(this);
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // Before unlocking, back opens a dialog whose cancel button reads 返回 and whose confirm
        // button reads 继续; onCancelClick leaves through callSuperOnBackPressed, while
        // onConfirmClick only closes the dialog.
        if (!unlocked) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView because AlertDialog builds its own content when
            // shown; setting the window content afterwards replaces that with the custom layout.
            alertDialog.show();
            View view = View.inflate(this, com.evvinix.common.lib.R.layout.view_alert_dialog_confirm, null);
            TextView tvMessage = view.findViewById(com.evvinix.common.lib.R.id.tv_message_dialog);
            TextView tvCancel = view.findViewById(com.evvinix.common.lib.R.id.tv_cancel_dialog);
            tvCancel.setText("返回");
            TextView tvConfirm = view.findViewById(com.evvinix.common.lib.R.id.tv_confirm_dialog);
            tvConfirm.setText("继续");
            tvMessage.setText("客官，还差一点就要看到变化效果了，继续看看吧~");
            tvCancel.setOnClickListener(new AlertDialogUtils.TvCancelListener(alertDialog));
            tvConfirm.setOnClickListener(new AlertDialogUtils.TvConfirmListener(alertDialog));
            alertDialog.getWindow().setContentView(view);
            // onButtonClickListener is a static field on AlertDialogUtils, so the most recent
            // dialog's handlers replace any earlier ones.
            AlertDialogUtils.onButtonClickListener = new AlertDialogUtils.OnButtonClickListener() {
                @Override public void onCancelClick(AlertDialog dialog) {
                    callSuperOnBackPressed();
                }

                @Override public void onConfirmClick(AlertDialog dialog) {
                    dialog.cancel();
                }
            };
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Lets the dialog callback reach the base back behaviour without going through this class's
     * unlocked check again.
     */
    protected void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
