/*
 * Abstract base for a record-then-preview screen. onCreate asks for storage and camera
 * permissions. initView reads the title and faceId extras and loads templates for faceId, and
 * initData wires the template list, the video player, the save button, the GL camera view and the
 * camera switch. progressHandler drives a fake progress bar: message 1 adds 10 every 300 ms until
 * the bar reaches 100, then message 2 swaps the UI to looped playback of localVideoPath with a
 * save bar. Subclasses implement onRecordCompleted, and the two nested listeners map capture and
 * reset events onto the activity's fields.
 */
package com.evvinix.scamera.magicui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.scamera.R;
import com.evvinix.scamera.camera.Camera2Proxy;
import com.evvinix.scamera.glsurfaceview.Camera2GLSurfaceView;
import com.evvinix.scamera.listener.CaptureListener;
import com.evvinix.scamera.listener.TypeListener;
import com.evvinix.scamera.magicui.adapter.TempImageAdapter;
import com.evvinix.scamera.magicui.animal.AniFaceActivity;
import com.evvinix.scamera.magicui.animal.AniFaceActivity2;
import com.evvinix.scamera.view.CaptureLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordBaseActivity2 extends BaseActivity {

    /**
     * Log tag, also used by RecordCaptureListener.
     */
    public static String className = AniFaceActivity.class.getSimpleName();

    /**
     * Static, so every instance shares it; it starts at 1 and the switch button flips it 1→0→1.
     */
    public static int cameraFacing = 1;
    public RecyclerView recyclerView;
    public JzvdStd videoPlayer;
    public LinearLayout loadingLayout;
    public View previewView;
    public View overlayView;
    public TextView titleText;
    public ProgressBar progressBar;

    public LinearLayout saveLayout;

    public String title;
    public String faceId;
    public TempImageAdapter templateAdapter;
    public CommonViewModel viewModel;
    public String localVideoPath;
    public Camera2Proxy cameraProxy;
    public CaptureLayout captureLayout;
    public Camera2GLSurfaceView glSurfaceView;
    public Handler mainHandler;
    public ImageView switchCameraButton;
    /**
     * Built when the activity is constructed, so it runs on that thread's looper and may touch
     * views. Message 1 is a progress tick, and message 2 is the switch to playback.
     */
    public Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1:
                    // Starting from 0, ten ticks spaced 300 ms apart reach 100, roughly 3 s, and
                    // then message 2 is posted instead of another tick.
                    progressBar.setProgress(progressBar.getProgress() + 10);
                    if (progressBar.getProgress() == 100) {
                        progressHandler.sendEmptyMessage(2);
                    } else {
                        progressHandler.sendEmptyMessageDelayed(1, 300);
                    }
                    break;
                case 2:
                    loadingLayout.setVisibility(View.GONE);
                    overlayView.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    // localVideoPath has to be set before message 2 arrives. Looping keeps the
                    // recorded clip repeating while the user decides whether to save.
                    JZDataSource jzDataSource = new JZDataSource(localVideoPath, title);
                    jzDataSource.looping = true;
                    videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
                    videoPlayer.startVideo();
                    // The playback state hides the camera switch, the capture controls and the
                    // template list, and shows only the save bar.
                    switchCameraButton.setVisibility(View.GONE);
                    saveLayout.setVisibility(View.VISIBLE);
                    captureLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_base2;
    }

    @Override
    public void initView() {
        // Either extra may be null; faceId is passed as the category id for the template request.
        title = getIntent().getStringExtra("title");
        faceId = getIntent().getStringExtra("faceId");

        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        viewModel.loadTemplates(faceId, null);
        // The observer can be added after the load starts because LiveData keeps the latest value
        // and delivers it once the activity is started. By then onTemplatesLoaded can use the
        // templateAdapter that initData creates.
        viewModel.templates.observe(this, this::onTemplatesLoaded);

    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.recycler_view);
        // The list passed in is not used for rows; the rows come from setTemplates.
        templateAdapter = new TempImageAdapter(null);
        recyclerView.setAdapter(templateAdapter);

        videoPlayer = findViewById(R.id.local_path);

        saveLayout = findViewById(R.id.save_layout);
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            // The toast shows whatever localVideoPath holds, which is null after
            // PlaybackResetListener has run, and then the screen closes.
            Toast.makeText(getApplicationContext(), "保存成功：" + localVideoPath, Toast.LENGTH_LONG).show();
            finish();
        });

        // Bound to the looper of the thread running initData;
        // RecordCaptureListener.onRecordFinished posts onto it.
        mainHandler = new Handler();

        glSurfaceView = findViewById(R.id.surfaceView);
        cameraProxy = glSurfaceView.getCameraProxy();

        switchCameraButton = findViewById(R.id.btn_camera_switch);
        switchCameraButton.setOnClickListener(v -> {
            // The shared facing flag is flipped before the proxy switches, and the proxy is given
            // the GL view's current size for the new camera.
            cameraFacing ^= 1;
            cameraProxy.switchCamera(glSurfaceView.getWidth(), glSurfaceView.getHeight());
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> accessList = new ArrayList<>(2);

        //需要进行动态权限申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            accessList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            accessList.add(Manifest.permission.CAMERA);
        }

        // Only permissions not yet granted are requested, under request code 1; nothing is
        // requested when both are already held.
        if (accessList.size() > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    accessList.toArray(new String[0]),
                    1);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued tick and playback messages so the 300 ms loop cannot reach views after the
        // activity is destroyed.
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces the adapter's data with the new list and redraws every row.
     */
    public void onTemplatesLoaded(List<TemplateBean> templates) {
        templateAdapter.setTemplates(templates);
        templateAdapter.notifyDataSetChanged();
    }

    /**
     * RecordCaptureListener calls this for too-short recordings and for finished ones.
     */
    public abstract void onRecordCompleted();

    /**
     * Takes a View so it can serve as an XML onClick handler; it hides only the overlay.
     */
    public void onHideOverlayClick(View view) {
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Bridges CaptureLayout recording events to the activity. A too-short recording and a finished
     * one both end in onRecordCompleted.
     */
    public static class RecordCaptureListener implements CaptureListener {
        public final RecordBaseActivity2 activity;

        public RecordCaptureListener(RecordBaseActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordZoom(float zoom) {
            // Only logs; the zoom value is not applied anywhere.
            Log.i(RecordBaseActivity2.className, "recordZoom");
        }

        @Override
        public void onRecordTooShort(long preview) {
            // Shows the too-short message, then calls onRecordCompleted directly on the caller's
            // thread. onRecordFinished, by contrast, posts the call to mainHandler.
            activity.captureLayout.setTextWithAnimation(activity.getResources().getString(R.string.record_time_too_short));
            activity.onRecordCompleted();
        }

        /**
         * Casts the host to AniFaceActivity2 and starts its renderer's recorder, so this throws
         * ClassCastException for any other subclass.
         */
        @Override
        public void onRecordSuccess() {
            ((AniFaceActivity2)activity).renderer.recorder.record();
        }

        @Override
        public void onRecordFinished(long recordTime) {
            // Posting runs onRecordCompleted on mainHandler's looper whatever thread reports the
            // finish.
            activity.mainHandler.post(activity::onRecordCompleted);
        }

        @Override
        public boolean isRecordEnabled() {
            // Returns false unconditionally, whatever the activity's state.
            return false;
        }
    }

    /**
     * Both callbacks undo the player part of message 2: they hide and release the player, restore
     * the camera switch and forget the clip. saveLayout, captureLayout and recyclerView keep their
     * current visibility.
     */
    public static class PlaybackResetListener implements TypeListener {
        public final RecordBaseActivity2 activity;

        public PlaybackResetListener(RecordBaseActivity2 recordBaseActivity2) {
            this.activity = recordBaseActivity2;
        }

        @Override
        public void onCapture() {
            activity.videoPlayer.setVisibility(View.GONE);
            JZUtils.clearSavedProgress(activity, null);
            Jzvd.releaseAllVideos();
            activity.switchCameraButton.setVisibility(View.VISIBLE);
            // Clearing the path means a later message 2 or save works with null until a new
            // recording sets it again.
            activity.localVideoPath = null;
        }

        @Override
        public void cancel() {
            activity.videoPlayer.setVisibility(View.GONE);
            JZUtils.clearSavedProgress(activity, null);
            Jzvd.releaseAllVideos();
            activity.switchCameraButton.setVisibility(View.VISIBLE);
            activity.localVideoPath = null;
        }
    }
}
