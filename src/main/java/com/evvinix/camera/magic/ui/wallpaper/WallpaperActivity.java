/*
 * Shows a vertically paged list of wallpapers, plays the video on the page in view, and downloads
 * the current item to apply it as a live wallpaper or to share it. Pages come from the intent and
 * are extended through the view model as the user nears the end. The adapter holds the same list,
 * so new items are appended there and announced with notifyItemRangeInserted. A download starts
 * through the DownloadUtils singleton, whose callback posts a message to a background handler;
 * that handler reads progress from DownloadManager and passes the result to the main thread.
 * Applying a file saves its path and opens the picker for one of two live wallpaper services, and
 * onActivityResult records which one became active so that the next apply picks the other.
 */
package com.evvinix.camera.magic.ui.wallpaper;

import android.app.DownloadManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jzvd.Jzvd;

import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.service.VideoLiveWallpaper;
import com.evvinix.camera.magic.service.VideoLiveWallpaper2;
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.bean.WallPaperBean;
import com.evvinix.common.lib.utils.DownloadUtils;
import com.evvinix.common.lib.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.set_wallpaper)
    public TextView setWallpaper;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.download)
    public ImageView ivDownload;
    @BindView(R.id.back)
    public ImageView ivBack;
    @BindView(R.id.share)
    public ImageView ivShare;
    @BindView(R.id.favorite)
    public ImageView ivFavorite;

    /**
     * Index into wallPapers of the page in view; -1 until onInitComplete sets it. The click
     * handlers read it to find the current item.
     */
    public int currentIndex = -1;
    public ViewPagerLayoutManager layoutManager;
    public CommonViewModel viewModel;
    public String category;
    /**
     * Set when a load is requested and cleared when the LiveData delivers. This keeps
     * onPageSelected from asking again while a load is pending.
     */
    public boolean loading;
    public int startPosition;

    /**
     * Zero means no download is known yet. download() sets it, and queryLocalUri overwrites it
     * with the id of a successful row for the url it finds. The handler reads it to query
     * progress.
     */
    public long downloadId;
    private String downloadUrl;
    public DownloadManager downloadManager;
    public WallPaperRecyclerViewAdapter wallPaperAdapter;
    public List<WallPaperBean> wallPapers = new ArrayList<>();
    public SPUtil spUtil;
    /**
     * Service picked by the last setLiveWallpaper call. onActivityResult compares it with the
     * running wallpaper before saving it.
     */
    public String liveWallpaperService = "com.evvinix.camera.magic.service.VideoLiveWallpaper";
    public String currentUrl;
    public DownloadUtils downloadUtils;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Kept as a field so onDestroy can check by identity whether the singleton still holds this
     * screen's callback.
     */
    private DownloadUtils.Callback downloadCallback;

    /**
     * Starts preloaded playback on the page at index i, only if that item is currently laid out
     * and its player is visible. For type 2 items the adapter hides the player, so those pages
     * stay still. It returns quietly when the layout manager is not set yet or the view for that
     * position is not attached.
     */
    public static void playVideoAt(WallpaperActivity activity, int i) {
        if (activity.layoutManager == null) {
            return;
        }
        View item = activity.layoutManager.findViewByPosition(i);
        if (item == null) return;
        JzvdStdTikTok jzvdStdTikTok = item.findViewById(R.id.videoplayer);
        if (jzvdStdTikTok != null && jzvdStdTikTok.getVisibility() == View.VISIBLE) {
            jzvdStdTikTok.startVideoAfterPreloading();
        }
    }

    /**
     * Stores the path under "path", then opens the picker for the service other than the one saved
     * under "service". For example, a saved VideoLiveWallpaper2 leads to VideoLiveWallpaper, while
     * nothing saved leads to VideoLiveWallpaper2. The choice is kept in liveWallpaperService for
     * onActivityResult.
     */
    public final void setLiveWallpaper(String path) {
        SPUtil.getInterProcess();
        SPUtil.store.putString("path", path);
        // Switch to the other live wallpaper service than the one saved last time
        if (SPUtil.store.getString("service", "com.evvinix.camera.magic.service.VideoLiveWallpaper")
                .equals("com.evvinix.camera.magic.service.VideoLiveWallpaper2")) {
            VideoLiveWallpaper.startLiveWallpaperPicker(WallpaperActivity.this);
            liveWallpaperService = "com.evvinix.camera.magic.service.VideoLiveWallpaper";
        } else {
            VideoLiveWallpaper2.startLiveWallpaperPicker(WallpaperActivity.this);
            liveWallpaperService = "com.evvinix.camera.magic.service.VideoLiveWallpaper2";
        }
    }

    public void shareFile(String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(path));
        shareIntent.setType("image/*");//此处可发送多种文件,此处为图片文件
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }


    @Override
    public void initView() {
        wallPapers = getIntent().getParcelableArrayListExtra("list");
        startPosition = getIntent().getIntExtra("position", 0);
        downloadManager = (DownloadManager) MyApp.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        spUtil = SPUtil.getInterProcess();
        downloadUtils = DownloadUtils.Holder.INSTANCE;

        // Progress queries run on this thread rather than on the main thread. The thread is quit
        // in onDestroy and onBackPressed.
        handlerThread = new HandlerThread("wallpaper_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), message -> {
            // Drops any other queued messages, so a burst of callbacks leads to a single query.
            handler.removeCallbacksAndMessages(null);
            //通过DownloadManager查询下载状态
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            try {
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // The multiplication is done in long, so large byte counts do not overflow
                    // int. For example, 5,000,000 of 20,000,000 bytes gives 25. A total of 0 makes
                    // the division throw, and the catch below swallows it, so no progress is
                    // shown.
                    int progress = (int) (bytes_downloaded * 100L / bytes_total);
                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // what is copied into a local because the Message can be recycled once this
                    // callback returns, before the main-thread lambda runs.
                    int what = message.what;
                    Log.d(TAG, "bytes_downloaded=" + bytes_downloaded
                            + ",bytes_total=" + bytes_total);
                    cursor.close();

                    // The views are the main thread's: the result is shown there.
                    runOnUiThread(() -> {
                        setWallpaper.setText(progress + "%");
                        if (progress >= 100) {
                            // what comes from the download callback: 0 when it reported success
                            // and 1 otherwise. Only case 0 applies the file as a live wallpaper.
                            // Case 1 only updates the text and shows the uri in a toast.
                            switch (what) {
                                case 0:
                                    setWallpaper.setText("设置壁纸");
                                    setLiveWallpaper(uri);
                                    break;
                                case 1:
                                    setWallpaper.setText("下载完成");
                                    Toast.makeText(WallpaperActivity.this, "下载完成" + uri, Toast.LENGTH_LONG).show();
                                    break;
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well, and the plain
            // Handler leaves that empty.
            return false;
        });
        downloadCallback = success -> {
            if (success) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        };
        // Registers on the shared singleton. onDestroy removes it only if no other screen has
        // replaced it since.
        downloadUtils.callback = downloadCallback;
        category = getIntent().getStringExtra("category");

        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        // Each delivered page is appended after the existing items. For example, 10 items plus 5
        // new ones gives notifyItemRangeInserted(10, 5). Appending to wallPapers is what makes the
        // adapter see the new items.
        viewModel.wallPapersLiveData.observe(this, wallPaperBeans -> {
            int start = wallPapers.size();
            wallPapers.addAll(wallPaperBeans);
            wallPaperAdapter.notifyItemRangeInserted(start, wallPaperBeans.size());
            loading = false;
        });

        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        wallPaperAdapter = new WallPaperRecyclerViewAdapter(wallPapers);
        mRecyclerView.setAdapter(wallPaperAdapter);
        // Position 0 is already where the list starts, so a scroll is needed only for a later
        // start.
        if (startPosition > 0) {
            mRecyclerView.scrollToPosition(startPosition);
        }

        layoutManager.pageListener = new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // The first page is played here and not on selection, since onPageSelected would
                // skip a position equal to currentIndex.
                playVideoAt(WallpaperActivity.this, startPosition);
                currentIndex = startPosition;
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Repeated selections of the page already in view are ignored, so its video does
                // not restart.
                if (currentIndex == position) return;
                playVideoAt(WallpaperActivity.this, position);
                currentIndex = position;
                // A load is requested when the selected page is one of the last two. For example,
                // with 10 items it fires at position 8 or 9, and only once until the LiveData
                // delivers.
                if (!loading && position >= wallPapers.size() - 2) {
                    loading = true;
                    viewModel.loadCategory(category);
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page in view stops playback. Releases of neighbouring pages
                // leave the current video running.
                if (currentIndex == position) {
                    Jzvd.releaseAllVideos();
                }
            }
        };
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Playback is matched by url because the detached view need not be the instance
                // that is playing.
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                // Release playback when the detached item holds the url that is currently playing
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null) {
                    Object playingUrl = Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl();
                    if (playingUrl != null && jzvd.jzDataSource.containsTheUrl(playingUrl)) {
                        // A fullscreen player keeps playing when its list item scrolls away.
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void initData() {
        // Works on the item at currentIndex. An item with cost type 1 triggers the full-screen ad
        // call before the download logic.
        setWallpaper.setOnClickListener(v -> {
            currentUrl = wallPapers.get(currentIndex).getUrl();
            if (wallPapers.get(currentIndex).getCostType() == 1) {
                loadFullScreenVideoAd();
            }
            progressBar.setVisibility(View.VISIBLE);
            // This call can replace downloadId with the id of a finished download for this url
            // before the test below reads it.
            String uri = queryLocalUri(currentUrl);
            // A downloadId of 0 means no download has been started or found yet. A non-zero id
            // started for this url with no local file means it is still in progress.
            if (downloadId == 0 || uri == null && !currentUrl.equals(downloadUrl)) {
                downloadId = downloadUtils.download(currentUrl, true);
                downloadUrl = currentUrl;
            } else if (uri != null) {
                setLiveWallpaper(uri);
            } else {
                Toast.makeText(WallpaperActivity.this, "正在下载", Toast.LENGTH_LONG).show();
            }
        });

        ivDownload.setOnClickListener(v -> {

        });

        ivBack.setOnClickListener(v -> {
            finish();
        });

        ivShare.setOnClickListener(v -> {
            // Sharing needs a finished local file. Until one exists, only a toast is shown.
            currentUrl = wallPapers.get(currentIndex).getUrl();
            String uri = queryLocalUri(currentUrl);
            if (uri != null) {
                shareFile(uri);
            } else {
                Toast.makeText(WallpaperActivity.this, "未下载完成", Toast.LENGTH_LONG).show();
            }
        });

        ivFavorite.setOnClickListener(v -> {
            ivFavorite.setSelected(true);
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks whether the service opened by setLiveWallpaper is now the running wallpaper. Only
        // then is it saved under "service", which makes the next apply pick the other one, and the
        // progress bar is hidden.
        if (requestCode == 777) {
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
            boolean isLiveWallpaperRunning = false;
            if (wallpaperInfo != null) {
                String packName = wallpaperInfo.getPackageName();
                String serviceName = wallpaperInfo.getServiceName();
                if (packName.equals(getPackageName())
                        && liveWallpaperService.equals(serviceName)) {
                    isLiveWallpaperRunning = true;
                }
            }
            if (isLiveWallpaperRunning) {
                SPUtil.store.putString("service", liveWallpaperService);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish before the looper stops.
        handlerThread.quitSafely();
        // The singleton keeps the callback only while it is still this screen's.
        if (downloadUtils.callback == downloadCallback) {
            downloadUtils.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the handler thread
        // keeps running.
        if (Jzvd.backPress()) {
            return;
        }
        handlerThread.quitSafely();
        super.onBackPressed();
    }


    /**
     * Scans all successful downloads for a row whose source uri equals the given url. The first
     * match sets downloadId and returns its local uri, and null is returned when nothing matches.
     * Because the query is filtered by STATUS_SUCCESSFUL, matching rows reach the successful case.
     */
    public String queryLocalUri(String uri) {
        //通过DownloadManager查询下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        //筛选下载成功的
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor mCursor = downloadManager.query(query);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String url = mCursor.getString(mCursor
                        .getColumnIndex(DownloadManager.COLUMN_URI));
                if (url.equals(uri)) {
                    downloadId = mCursor.getLong(mCursor
                            .getColumnIndex(DownloadManager.COLUMN_ID));
                    int status = mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            String localUri = mCursor.getString(mCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Log.d("TAG", "STATUS_SUCCESSFUL=" + DownloadManager.STATUS_SUCCESSFUL + ",uri=" + localUri);
                            return localUri;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(MyApp.instance, "下载失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    mCursor.close();
                }
            }
        }
        return null;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_wallpaper;
    }
}
