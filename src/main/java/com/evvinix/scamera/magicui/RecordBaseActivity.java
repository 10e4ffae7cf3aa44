/*
 * Base screen for a camera-effect flow: it asks for storage, camera and microphone permission,
 * lists downloadable templates in a grid, and after a capture shows a timed loading bar before
 * playing or displaying the result file at localPath. Template downloads report progress, success
 * and failure through the DownloadManager callbacks, which post numbered messages to one
 * main-thread Handler that updates the grid or hands the file to onFileReady. Subclasses supply
 * the camera and the results through startCamera, stopCamera, onFileReady and onRecordFinished,
 * and must call initData before initCaptureLayout because its finish callback posts to uiHandler.
 * A locked result is unlocked with a full-screen video ad, signalled back by message 200 through
 * handleMessage; then the save and share buttons act on localPath.
 */
package com.evvinix.scamera.magicui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcw.library.imagepicker.utils.PermissionUtil;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.download.DownloadManager;
import com.evvinix.common.lib.manager.DataCacheManager;
import com.evvinix.common.lib.manager.HandlerManager;
import com.evvinix.common.lib.utils.UIUtils;
import com.evvinix.scamera.R;
import com.evvinix.scamera.listener.CaptureListener;
import com.evvinix.scamera.listener.TypeListener;
import com.evvinix.scamera.magicui.adapter.TempImageAdapter;
import com.evvinix.scamera.magicui.animal.AniFaceActivity;
import com.evvinix.scamera.view.CaptureLayout;

import gdut.bsx.share2.Share2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with HandlerManager from onCreate to onDestroy, so handleMessage can receive message
 * 200 from elsewhere in the app while the screen is alive.
 */
public abstract class RecordBaseActivity extends BaseActivity implements DownloadManager.OnDownloadListener, HandlerManager.HandlerCallBack {
    public static String logTag = AniFaceActivity.class.getSimpleName();
    public static int permissionRequestCode = 1;
    public ImageView cameraSwitchButton;
    public boolean permissionRequested = false;
    public View loadingView;
    public View resultView;
    public LinearLayout loadingLayout;
    public LinearLayout saveLayout;
    public ImageView loadingImage;
    public ImageView resultImage;
    public ProgressBar loadingProgress;
    public CaptureLayout captureLayout;
    public TextView unlockText;
    public JzvdStd videoPlayer;
    public String localPath;
    public String faceId;
    public String title;
    public TempImageAdapter tempImageAdapter;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout.LayoutParams recyclerLayoutParams;
    public Handler uiHandler;
    public GLSurfaceView surfaceView;
    public ImageView moreTempButton;
    public CommonViewModel viewModel;

    /**
     * Set by startResultLoad and cleared when message 2 runs; true makes message 2 show localPath
     * as an image, false plays it as a looping video.
     */
    public boolean resultPending;
    /**
     * Maps a template download URL to its grid position so progress callbacks, which carry only
     * the URL, can find the item; a URL selected again at another position keeps the newest
     * position.
     */
    public Map<String, Integer> urlPositions = new HashMap<>();

    public RecyclerView recyclerView;

    /**
     * Built on the looper of the thread that constructs the activity, so download callbacks from
     * other threads reach the views through messages 3, 4 and 5.
     */
    public Handler handler = new Handler(msg -> {
        switch (msg.what) {
            // Each tick adds 10 and reschedules itself every 300 ms; after the first tick at 400
            // ms, the tenth tick at about 400 + 9 × 300 = 3100 ms reaches 100 and sends message 2.
            case 1:
                loadingProgress.setProgress(loadingProgress.getProgress() + 10);
                if (loadingProgress.getProgress() == 100) {
                    this.handler.sendEmptyMessage(2);
                } else {
                    this.handler.sendEmptyMessageDelayed(1, 300);
                }
                break;
            // Replaces the loading panel with the result and hides the capture controls and
            // template grid so only the result stays on screen.
            case 2:
                loadingLayout.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                if (resultPending) {
                    resultPending = false;
                    resultImage = findViewById(R.id.result_img);
                    resultImage.setVisibility(View.VISIBLE);
                    Glide.with(resultImage).load(new File(localPath)).into(resultImage);
                } else {
                    videoPlayer.setVisibility(View.VISIBLE);
                    JZDataSource jzDataSource = new JZDataSource(localPath, title);
                    jzDataSource.looping = true;
                    videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
                    videoPlayer.startVideo();
                }
                cameraSwitchButton.setVisibility(View.GONE);
                captureLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                break;
            case 3:
                // The progress itself was stored on the item in onProgress; this only redraws that
                // one row, and a URL no longer in the map is skipped.
                TemplateBean templateBean = (TemplateBean) msg.obj;
                Integer position = urlPositions.get(templateBean.getUrl());
                if (position != null) {
                    tempImageAdapter.notifyItemChanged(position);
                }
                break;
            case 4:
                String path = (String) msg.obj;
                onFileReady(path);
                break;
            case 5:
                String info = (String) msg.obj;
                Toast.makeText(this, info, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing here.
        return false;
    });

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView() {
        this.title = getIntent().getStringExtra("title");
        this.faceId = getIntent().getStringExtra("faceId");
        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        viewModel.templates.observe(this, this::onTemplatesLoaded);
    }

    @Override
    public void onProgress(int progress, String url) {
        Integer position = urlPositions.get(url);
        if (position != null) {
            TemplateBean item = tempImageAdapter.getItem(position);
            if (item != null) {
                item.setDwlProgress(progress);
                Message message = handler.obtainMessage();
                message.what = 3;
                message.obj = item;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onDownloadSuccess(String localPath) {
        Message message = handler.obtainMessage();
        message.what = 4;
        message.obj = localPath;
        handler.sendMessage(message);
    }

    @Override
    public void onDownloadFail(String error) {
        Message message = handler.obtainMessage();
        message.what = 5;
        message.obj = error;
        handler.sendMessage(message);
    }

    public abstract void startCamera();

    public abstract void stopCamera();

    @Override
    public void initData() {
        moreTempButton = findViewById(R.id.more_temp);
        recyclerView = findViewById(R.id.recycler_view);
        // Without item animations each progress redraw of a row does not flash.
        recyclerView.setItemAnimator(null);
        tempImageAdapter = new TempImageAdapter(null);
        recyclerView.setAdapter(tempImageAdapter);
        tempImageAdapter.setOnItemClickListener(this::onTemplateItemClick);
        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The grid starts 100 dp tall with five columns; onMoreTempClick enlarges it and a touch
        // on the preview shrinks it back.
        recyclerLayoutParams.height = UIUtils.dpToPx(RecordBaseActivity.this, 100.0);
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(5);
        }
        videoPlayer = findViewById(R.id.local_path);
        saveLayout = findViewById(R.id.save_layout);
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            // Only shows localPath in a toast and closes the activity.
            Toast.makeText(getApplicationContext(), "保存成功：" + localPath, Toast.LENGTH_LONG).show();
            finish();
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordBaseActivity activity = RecordBaseActivity.this;
                String path = localPath;
                // Any path ending in "jpg" is shared as an image and every other path as a video,
                // so the media lookup below only meets these two types.
                final String type = path.endsWith("jpg") ? "image/*" : "video/*";
                Share2.Builder builder = new Share2.Builder(activity);
                builder.b = type;

                // Resolve a content uri for the file, falling back to a file uri
                File file = new File(path);
                Uri uri = null;
                if (!file.exists()) {
                    Log.e("Share", "getFileUri file is null or not exists.");
                } else {
                    String fileType = TextUtils.isEmpty(type) ? "*/*" : type;
                    String absolutePath = file.getAbsolutePath();
                    Uri mediaUri = null;
                    String mediaBase = null;
                    switch (fileType) {
                        case "image/*":
                            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            mediaBase = "content://media/external/images/media";
                            break;
                        case "video/*":
                            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            mediaBase = "content://media/external/video/media";
                            break;
                        case "audio/*":
                            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            mediaBase = "content://media/external/audio/media";
                            break;
                        default:
                            break;
                    }
                    if (mediaUri != null) {
                        // Looks up an existing media row whose _data column equals the absolute
                        // path, and builds a content uri from the fixed media base and the row id.
                        Cursor cursor = activity.getContentResolver().query(mediaUri, new String[]{"_id"},
                                "_data=? ", new String[]{absolutePath}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                uri = Uri.withAppendedPath(Uri.parse(mediaBase), "" + id);
                            }
                            cursor.close();
                        }
                        // If no row matches, a new media row is inserted for the path. The insert
                        // can still return null, or be refused (Android 10 and later reject _data),
                        // which leads to the file uri fallback below.
                        if (uri == null) {
                            ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            try {
                                uri = activity.getContentResolver().insert(mediaUri, values);
                            } catch (IllegalArgumentException e) {
                                Log.e("Share", "insert refused: " + e.getMessage());
                            }
                        }
                    } else if ("*/*".equals(fileType)) {
                        Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                                new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                uri = MediaStore.Files.getContentUri("external",
                                        cursor.getInt(cursor.getColumnIndex("_id")));
                            }
                            cursor.close();
                        }
                    }
                    if (uri == null) {
                        try {
                            StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure").invoke(null);
                        } catch (Exception e) {
                            Log.e("Share", Log.getStackTraceString(e));
                        }
                        uri = Uri.parse("file://" + file.getAbsolutePath());
                    }
                }
                builder.d = uri;
                builder.c = activity.getString(R.string.app_name);
                Share2 share = new Share2(builder, null);

                // Any failed check is only logged and the click ends without sharing.
                boolean valid = false;
                if (share.a == null) {
                    Log.e("Share2", "activity is null.");
                } else if (TextUtils.isEmpty(share.b)) {
                    Log.e("Share2", "Share content type is empty.");
                } else if ("text/plain".equals(share.b)) {
                    if (TextUtils.isEmpty(share.e)) {
                        Log.e("Share2", "Share text context is empty.");
                    } else {
                        valid = true;
                    }
                } else if (share.d == null) {
                    Log.e("Share2", "Share file path is null.");
                } else {
                    valid = true;
                }
                if (!valid) {
                    return;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The target component is set only when both share.f and share.g are non-empty;
                // otherwise the system picks the receiver.
                if (!TextUtils.isEmpty(share.f) && !TextUtils.isEmpty(share.g)) {
                    intent.setComponent(new ComponentName(share.f, share.g));
                }
                switch (share.b) {
                    case "text/plain":
                        intent.putExtra(Intent.EXTRA_TEXT, share.e);
                        intent.setType("text/plain");
                        break;
                    case "image/*":
                    case "audio/*":
                    case "video/*":
                    case "*/*":
                        intent.setAction(Intent.ACTION_SEND);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setType(share.b);
                        intent.putExtra(Intent.EXTRA_STREAM, share.d);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open a content uri
                        // that it could not read on its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.d("Share2", "Share uri: " + share.d.toString());
                        break;
                    default:
                        Log.e("Share2", share.b + " is not support share type.");
                        intent = null;
                        break;
                }
                if (intent == null) {
                    Log.e("Share2", "shareBySystem cancel.");
                    return;
                }
                if (share.c == null) {
                    share.c = "";
                }
                if (share.i) {
                    intent = Intent.createChooser(intent, share.c);
                }
                // resolveActivity guards against an ActivityNotFoundException when no installed
                // app accepts the intent, and any other launch failure is only logged.
                if (intent.resolveActivity(share.a.getPackageManager()) != null) {
                    try {
                        if (share.h != -1) {
                            share.a.startActivityForResult(intent, share.h);
                        } else {
                            share.a.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.e("Share2", Log.getStackTraceString(e));
                    }
                }
            }
        });
        uiHandler = new Handler();
        surfaceView = findViewById(R.id.surfaceView);
        // Asks for an OpenGL ES 2.0 context with 8-bit red, green and blue, no alpha, a 24-bit
        // depth buffer and an 8-bit stencil buffer.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setBackground(null);
        surfaceView.setEGLConfigChooser(8, 8, 8, 0, 24, 8);
        surfaceView.getHolder().setFormat(PixelFormat.RGB_888);
        int pixelWidth = getResources().getDisplayMetrics().widthPixels;
        // Gives the preview a 720:1280 aspect at full screen width; a 1080 px wide screen gets
        // 1080 × 1280 / 720 = 1920 px, with the multiply done first so integer division loses
        // nothing.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixelWidth, pixelWidth * 1280 / 720);
        surfaceView.setLayoutParams(lp);

        cameraSwitchButton = findViewById(R.id.btn_camera_switch);

        moreTempButton.setOnClickListener(this::onMoreTempClick);

        // Touching the preview collapses the grid to 100 dp again; returning false leaves the
        // touch unconsumed.
        surfaceView.setOnTouchListener((v, event) -> {
            recyclerLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerLayoutParams.height = UIUtils.dpToPx(RecordBaseActivity.this, 100.0);
            recyclerView.setLayoutParams(recyclerLayoutParams);
            return false;
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message id is ignored.
        if (msg.what == 200) {
            resultView.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permissionRequested is set only when a request is sent, so onResume starts the camera
        // only after a request; if nothing was missing at creation, startCamera is not called from
        // here.
        List<String> missingPermissions = getMissingPermissions();
        if (missingPermissions.size() > 0) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]),
                    permissionRequestCode);
        }
        HandlerManager.getInstance().callBacks.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the progress loop and queued download messages from
        // touching views after the activity is destroyed.
        urlPositions.clear();
        handler.removeCallbacksAndMessages(null);
        HandlerManager.getInstance().callBacks.remove(this);
    }

    public abstract void onFileReady(String localPath);

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code and grant array are not read; all three permissions are checked again,
        // and any still missing closes the screen.
        if (getMissingPermissions().size() > 0) {
            Toast.makeText(this, "Camera permission is needed to run this application", Toast.LENGTH_LONG).show();
            PermissionUtil.b(this);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getMissingPermissions().size() == 0 && permissionRequested) {
            startCamera();
        }
    }


    /**
     * Returns the missing permissions in a fixed order, storage, camera, microphone, and an empty
     * list when all are granted.
     */
    public final List<String> getMissingPermissions() {
        List<String> requestList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.RECORD_AUDIO);
        }

        return requestList;
    }

    /**
     * Sets recording limits of 15000 ms at most and 1000 ms at least, and wires the capture and
     * retake callbacks to the subclass hooks.
     */
    public void initCaptureLayout() {
        //视频
        captureLayout = findViewById(R.id.capture_layout);
        captureLayout.setDuration(15000);
        captureLayout.setMinDuration(1000);
        captureLayout.setTip("长按拍摄视频");
        captureLayout.setCaptureLisenter(new CaptureListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordZoom(float zoom) {
                Log.i(logTag, "recordZoom");
            }

            // Calls onRecordFinished straight away on the listener's thread, while a normal finish
            // is posted to uiHandler.
            @Override
            public void onRecordTooShort(long time) {
                captureLayout.setTextWithAnimation(getResources().getString(R.string.record_time_too_short));
                RecordBaseActivity.this.onRecordFinished();
            }

            @Override
            public void onRecordSuccess() {
                stopCamera();
            }

            @Override
            public void onRecordFinished(long time) {
                uiHandler.post(RecordBaseActivity.this::onRecordFinished);
            }

            // Always allows recording, and also starts the loading sequence on the UI thread
            // through startResultLoad.
            @Override
            public boolean isRecordEnabled() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startResultLoad();
                    }
                });
                return true;
            }
        });

        captureLayout.setTypeLisenter(new TypeListener() {
            // Cancel and onCapture do the same reset: stop playback, show the camera switch button
            // again and drop localPath so the next result replaces it.
            @Override
            public void cancel() {
                videoPlayer.setVisibility(View.GONE);
                JZUtils.clearSavedProgress(RecordBaseActivity.this, null);
                Jzvd.releaseAllVideos();
                cameraSwitchButton.setVisibility(View.VISIBLE);
                localPath = null;
            }

            @Override
            public void onCapture() {
                videoPlayer.setVisibility(View.GONE);
                JZUtils.clearSavedProgress(RecordBaseActivity.this, null);
                Jzvd.releaseAllVideos();
                cameraSwitchButton.setVisibility(View.VISIBLE);
                localPath = null;
            }

        });
    }

    public abstract void onRecordFinished();

    /**
     * Each ViewStub can be inflated only once, since inflating takes it out of the layout, so the
     * inflated views are kept and reused on later calls.
     */
    public void initLoadingViews() {
        if (loadingView == null) {
            loadingView = ((ViewStub) findViewById(R.id.loading_view_stub)).inflate();
        }
        if (resultView == null) {
            resultView = ((ViewStub) findViewById(R.id.vs_look_result)).inflate();
        }

        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_loading);
        Glide.with(this).load(R.mipmap.bg_huanfa_2).centerInside().into(loadingImage);

        loadingLayout = loadingView.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress = loadingView.findViewById(R.id.pb_loading);
        // Every call restarts the bar at 0 and schedules the first tick of message 1 after 400 ms.
        loadingProgress.setProgress(0);
        handler.sendEmptyMessageDelayed(1, 400);
        resultView.setVisibility(View.GONE);
        unlockText = resultView.findViewById(R.id.tv_unlock);
        unlockText.setOnClickListener(this::onUnlockClick);
    }

    public void onUnlockClick(View view) {
        // With no item at the selected position, or an unlocked template, the screen goes straight
        // to the save layout. Only a locked template loads the full-screen video ad, whose message 200 unlocks.
        TemplateBean item = tempImageAdapter.getItem(tempImageAdapter.selectedPosition);
        if (item == null) {
            resultView.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
        } else if (DataCacheManager.getInstance().needsUnlock(faceId, item.getId())) {
            loadFullScreenVideoAd();
        } else {
            resultView.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * resultPending must be set before the loading starts so that message 2 shows an image.
     */
    public void startResultLoad() {
        resultPending = true;
        initLoadingViews();
    }

    /**
     * A non-empty list selects position 0 and starts downloading its template at once; an empty
     * list only clears the grid, with no download.
     */
    public void onTemplatesLoaded(List<TemplateBean> templateBeans) {
        if (templateBeans.size() > 0) {
            tempImageAdapter.selectedPosition = 0;
            tempImageAdapter.notifyDataSetChanged();
            TemplateBean templateBean = templateBeans.get(0);
            if (templateBean != null) {
                DownloadManager.getInstance().download(templateBean.getUrl(), templateBean.getTitle(), this);
                urlPositions.put(templateBean.getUrl(), 0);
            }
        }
        tempImageAdapter.setTemplates(templateBeans);
        tempImageAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the tapped row selected and downloads its template, mapping the URL to this position
     * for the progress callbacks.
     */
    public void onTemplateItemClick(BaseQuickAdapter adapter, View view, int position) {
        tempImageAdapter.selectedPosition = position;
        tempImageAdapter.notifyDataSetChanged();
        TemplateBean templateBean = tempImageAdapter.getData().get(position);
        if (templateBean != null) {
            DownloadManager.getInstance().download(templateBean.getUrl(), templateBean.getTitle(), this);
            urlPositions.put(templateBean.getUrl(), position);
        }
    }

    /**
     * Makes the window lay out behind the status and navigation bars, then sets the grid height to
     * a third of the screen height, less the status bar when a display notch is found.
     */
    public void onMoreTempClick(View v) {
        recyclerLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        //先设置成全屏（适配刘海屏，状态栏变高等），设置了内容页扩展
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int screenHeight = UIUtils.getScreenHeight(RecordBaseActivity.this);

        // Notch detection: MIUI, Huawei, OPPO, vivo, then the Android P display cutout
        boolean isMiui = false;
        try {
            Class.forName("miui.os.Build");
            isMiui = true;
        } catch (Exception e) {
        }
        int miuiNotch = 0;
        if (isMiui) {
            try {
                Class systemProperties = getClassLoader().loadClass("android.os.SystemProperties");
                miuiNotch = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                        .invoke(systemProperties, "ro.miui.notch", 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        boolean hasNotch;
        if (miuiNotch == 1) {
            hasNotch = true;
        } else {
            boolean huaweiNotch = false;
            try {
                Class notchSizeUtil = getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                huaweiNotch = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
            } catch (Throwable e) {
            }
            if (huaweiNotch) {
                hasNotch = true;
            } else {
                // The feature name is made by a substitution on a constant string and passed to
                // the PackageManager feature check.
                String oppoFeature = TextUtils.isEmpty("com.kllk.feature.screen.heteromorphism") ? ""
                        : "com.kllk.feature.screen.heteromorphism".replace("kllk", "oppo");
                if (getPackageManager().hasSystemFeature(oppoFeature)) {
                    hasNotch = true;
                } else {
                    boolean vivoNotch = false;
                    try {
                        Class ftFeature = getClassLoader().loadClass("android.util.FtFeature");
                        vivoNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
                    } catch (Throwable e) {
                    }
                    if (vivoNotch) {
                        hasNotch = true;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        boolean cutout;
                        try {
                            Class windowInsets = Class.forName("android.view.WindowInsets");
                            cutout = windowInsets.getMethod("getDisplayCutout").invoke(windowInsets) != null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            cutout = false;
                        }
                        hasNotch = cutout;
                    } else {
                        hasNotch = false;
                    }
                }
            }
        }

        // With a 2340 px screen and a 90 px status bar, pxToDp gets 2250 px when a notch was found
        // or 2340 px when not, and a third of its result is passed to dpToPx as the grid height.
        recyclerLayoutParams.height = UIUtils.dpToPx(RecordBaseActivity.this, (hasNotch
                ? UIUtils.pxToDp(RecordBaseActivity.this, screenHeight - UIUtils.getStatusBarHeight(RecordBaseActivity.this))
                : UIUtils.pxToDp(RecordBaseActivity.this, screenHeight)) / 3.0F);
        recyclerView.setLayoutParams(recyclerLayoutParams);
    }

}
