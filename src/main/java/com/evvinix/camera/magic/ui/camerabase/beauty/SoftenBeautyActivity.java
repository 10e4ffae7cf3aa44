/*
 * Runs a portrait camera screen that previews through an OpenGL renderer with adjustable beauty
 * strength, lets the user take a photo or hold to record a clip, then pick a face template and
 * open an editor screen with the result. Camera frames arrive in previewCallback, are copied and
 * run through face detection on workHandler's background thread, and updateFacePoints writes the
 * first face's points, mapped to preview coordinates, into the renderer's beautyFrame. MainHandler
 * starts the preview on the renderer's SurfaceTexture, and each new frame triggers requestRender.
 * The camera, accelerometer and GL resources are opened in onResume and released in onPause.
 * Beauty strengths are kept per level in SharedPreferences.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.syronix.android.AwSoftenBeautyApi;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.util.FaceInfo;
import com.android.ex.camera2.portability.CameraAgent;
import com.android.ex.camera2.portability.CameraCapabilities;
import com.android.ex.camera2.portability.CameraSettings;
import com.android.ex.camera2.utils.Camera2Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lcw.library.imagepicker.utils.PermissionUtil;
import com.umeng.message.PushAgent;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.camerabase.CameraEngine;
import com.evvinix.camera.magic.ui.camerabase.CapabilitiesFocusCallback;
import com.evvinix.camera.magic.ui.camerabase.beauty.acceler.Accelerometer;
import com.evvinix.camera.magic.ui.camerabase.beauty.acceler.IDirectionListener;
import com.evvinix.camera.magic.ui.camerabase.video.VideoSwapFaceActivity;
import com.evvinix.camera.magic.ui.combine.AgeGuessActivity;
import com.evvinix.camera.magic.ui.combine.CombineActivity;
import com.evvinix.camera.magic.ui.combine.IDPhotoActivity;
import com.evvinix.camera.magic.ui.combine.SwapFaceActivity;
import com.evvinix.common.lib.adapter.SelectBaseQuickAdapter;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.common.lib.utils.CameraUtil;
import com.evvinix.common.lib.utils.CommonUtils;
import com.evvinix.common.lib.utils.FaceOrientationUtil;
import com.evvinix.common.lib.utils.ImgUtils;
import com.evvinix.common.lib.utils.PlusFaceModelUtil;
import com.evvinix.scamera.awsoften.SoftenBeautyFrame;
import com.evvinix.scamera.listener.CaptureListener;
import com.evvinix.scamera.listener.TypeListener;
import com.evvinix.scamera.view.AspectFrameLayout;
import com.evvinix.scamera.view.CaptureLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnFrameAvailableListener so MainHandler can register it on the camera SurfaceTexture;
 * its fields are read and written from the UI thread, the workHandler thread and events queued on
 * the GL thread.
 */
public class SoftenBeautyActivity extends AppCompatActivity
        implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Longest clip in milliseconds passed to captureLayout; 15000 is 15 seconds.
     */
    private static final int MAX_DURATION = 15000;
    /**
     * Shortest clip in milliseconds, passed to captureLayout.setMinDuration.
     */
    private static final int MIN_DURATION = 1000;

    /**
     * Sits above the GL preview with a translucent format; updateFacePoints clears it to
     * transparent on each processed frame.
     */
    public SurfaceView overlapSurfaceView;

    /**
     * Shows a captured photo loaded by showImage or by MSG_SHOW_IMAGE; the cancel handler hides it
     * again.
     */
    public ImageView saveImageView;
    /**
     * Loops the recorded clip after the renderer reports a file while no photo save is pending.
     */
    public JzvdStd videoPlayer;
    /**
     * Path of the last photo or clip; the confirm handler opens the editor only while it is
     * non-empty and a template is selected.
     */
    public String filePath;
    /**
     * Set when the capture layout asks to record; the file callback uses it to choose between
     * showing a photo and playing a clip, then clears it.
     */
    public boolean savePending = false;

    /**
     * Flipped only through toggleRecording and copied to renderer.recording; onStop forces both
     * off.
     */
    public boolean recording = false;//是否在录制

    /**
     * Read from the launch intent and forwarded unchanged to the editor in openEditor.
     */
    public int type = 0;

    /**
     * Paths returned under selectItems for request code 2; only the first is used.
     */
    public List<String> selectedItems;
    /**
     * Templates from the faceBeanList extra, null when the extra is absent; onItemClick indexes
     * into it by adapter position, so the list view must show this same list.
     */
    public ArrayList<FaceBean> faceBeans;
    /**
     * Null until the user taps a template; openEditor does nothing while it is null.
     */
    public FaceBean selectedFaceBean;

    public String title;

    public GLSurfaceView glSurfaceView;
    /**
     * Runs on a dedicated HandlerThread, so preview frames are analysed off the UI thread.
     */
    public Handler workHandler;
    /**
     * Created here on the UI thread, so its messages are handled there; it holds the activity only
     * weakly.
     */
    public MainHandler mainHandler;
    public SelectFaceIdListView faceIdListView;
    public CaptureLayout captureLayout;

    /**
     * Gives the video player the first chance to handle back before the default behaviour closes
     * the page.
     */
    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the page stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds every handler, sensor, camera and view object that onResume, onPause and the
     * listeners later use without null checks, so nothing else may run before this completes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait; device turns are tracked through the accelerometer into rotation
        // instead of by recreating the page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // Requested with code 1. onRequestPermissionsResult acts only on the camera request, so
        // the audio answer alone does not close the page.
        if (ContextCompat.checkSelfPermission(CommonUtils.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }

        setContentView(R.layout.activity_soften_beauty);

        // Must be set before levelSelector.check below, since that check fires
        // levelChangeListener, which reads preferences.
        preferences = getSharedPreferences("soft_file", Context.MODE_PRIVATE);

        // Background thread for preview frames; its looper is quit in onDestroy.
        HandlerThread thread = new HandlerThread("handler-thread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        mainHandler = new MainHandler(this);

        // The listener writes each new direction into rotation, which later feeds startPreview and
        // the face orientation.
        accelerometer = new Accelerometer(this);
        accelerometer.directionListener = directionListener;

        // openCameraCallback starts the preview once the camera reports it is open.
        cameraEngine = new CameraEngine(this);
        cameraEngine.openCallback = openCameraCallback;

        glSurfaceView = findViewById(R.id.cameraPreview_surfaceView);
        // Requests an OpenGL ES 2.0 context; this must come before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);

        // The renderer is given mainHandler, whose MSG_SET_SURFACE_TEXTURE case starts the preview
        // on the texture the message carries.
        renderer = new SoftenRenderer(this, mainHandler);
        glSurfaceView.setRenderer(renderer);

        // Draws only on requestRender, which onFrameAvailable calls for each camera frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.setOnTouchListener(this::onTouchFocus);

        overlapSurfaceView = findViewById(R.id.surfaceViewOverlap);
        // Placed above the GL surface with a translucent pixel format, so cleared areas show the
        // preview beneath.
        overlapSurfaceView.setZOrderOnTop(true);
        overlapSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // 设置美颜参数滑动监听
        beautyLevel = 4;
        // beautyLevel starts at 4, all effects, before the listeners are attached.
        blurSeekBar = findViewById(R.id.blur_amount);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        RadioGroup levelSelector = findViewById(R.id.level_selector);
        levelSelector.setOnCheckedChangeListener(levelChangeListener);
        // Fires levelChangeListener, which loads the saved beauty_all strength into the seek bar;
        // that setProgress may in turn fire seekBarListener, so renderer and preferences must
        // already exist here.
        levelSelector.check(R.id.beauty_all);

        cameraSwitchButton = findViewById(R.id.btn_camera_switch);
        cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the engine, texture and rotation into locals once, so the reopen below
                // uses one consistent set of values.
                CameraEngine engine = cameraEngine;
                SurfaceTexture surfaceTexture = renderer.surfaceTexture;
                int currentRotation = rotation;
                // 关闭当前摄像头，切换前后摄像头后重新打开并预览
                synchronized (engine) {
                    // Locking on the engine keeps onTouchFocus, which locks the same object, from
                    // touching the camera proxy while it is released and reopened.
                    engine.releaseCamera();
                    engine.cameraId = engine.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                            ? Camera.CameraInfo.CAMERA_FACING_BACK
                            : Camera.CameraInfo.CAMERA_FACING_FRONT;
                    engine.openCamera();
                    engine.startPreview(surfaceTexture, currentRotation, engine.previewDataCallback);
                }
            }
        });


        // Template type passed through to the editor.
        type = getIntent().getIntExtra("type", 0);
        getIntent().getBooleanExtra("is_video", false);
        title = getIntent().getStringExtra("title");

        faceBeans = getIntent().getParcelableArrayListExtra("faceBeanList");
        saveImageView = findViewById(R.id.save_img_view);
        videoPlayer = findViewById(R.id.local_path);

        // Called by the renderer with the saved file; the body is posted to mainHandler so view
        // changes run on the UI thread. A pending photo save shows the image; otherwise the file
        // is played as a looping clip and the camera switch is hidden. In both cases the template
        // list is then filled so the user can pick a face.
        renderer.fileCallback = file -> mainHandler.post(() -> {
            if (savePending) {
                showImage(file.getPath());
                savePending = false;
            } else {
                videoPlayer.setVisibility(View.VISIBLE);
                filePath = file.getAbsolutePath();
                JZDataSource jzDataSource = new JZDataSource(filePath, file.getName());
                jzDataSource.looping = true;
                videoPlayer.setUp(jzDataSource, 0);
                videoPlayer.startVideo();
                cameraSwitchButton.setVisibility(View.GONE);
            }
            faceIdListView.setFaceList(faceBeans);
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Tapping a template routes to onItemClick with the tapped position.
        faceIdListView = new SelectFaceIdListView(recyclerView, this::onItemClick);

        captureLayout = findViewById(R.id.capture_layout);
        captureLayout.setDuration(MAX_DURATION);
        captureLayout.setMinDuration(MIN_DURATION);
        captureLayout.setTip("长按拍摄视频");

        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(title);

        // Only the ending callbacks call toggleRecording, and a too-short hold also shows a
        // warning; onRecordFinished posts its toggle to mainHandler instead of calling it
        // directly.
        captureLayout.setCaptureLisenter(new CaptureListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordZoom(float zoom) {
                Log.i(TAG, "recordZoom");
            }

            @Override
            public void onRecordTooShort(long time) {
                captureLayout.setTextWithAnimation(getResources().getString(R.string.record_time_too_short));
                toggleRecording(SoftenBeautyActivity.this);
            }

            @Override
            public void onRecordSuccess() {
                toggleRecording(SoftenBeautyActivity.this);
            }

            @Override
            public void onRecordFinished(long time) {
                mainHandler.post(() -> toggleRecording(SoftenBeautyActivity.this));
            }

            // Asked before capture starts: resets the renderer's captureDone flag and marks a save
            // pending, so the next reported file is shown as a photo; it always allows recording.
            @Override
            public boolean isRecordEnabled() {
                renderer.captureDone = false;
                savePending = true;
                return true;
            }
        });
        captureLayout.setTypeLisenter(new TypeListener() {
            @Override
            public void cancel() {
                // Discards the current result: stops playback, forgets the path and the chosen
                // template, hides the image and template list, and shows the camera switch again.
                selectedFaceBean = null;
                videoPlayer.setVisibility(View.GONE);
                JZUtils.clearSavedProgress(SoftenBeautyActivity.this, null);
                Jzvd.releaseAllVideos();
                cameraSwitchButton.setVisibility(View.VISIBLE);
                filePath = null;
                saveImageView.setVisibility(View.GONE);
                faceIdListView.recyclerView.setVisibility(View.GONE);
            }

            // Confirm continues only with a result path and a chosen template; finish runs after
            // openEditor returns, whichever branch openEditor took.
            @Override
            public void onCapture() {
                if (!TextUtils.isEmpty(filePath) && selectedFaceBean != null) {
                    openEditor(filePath);
                    finish();
                }
            }
        });
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Flips the activity flag and mirrors it to the renderer, so both agree after the call;
     * calling it twice restores the previous state.
     */
    public static void toggleRecording(SoftenBeautyActivity activity) {
        activity.recording = !activity.recording;
        activity.renderer.recording = activity.recording;
    }

    /**
     * Resumes the GL view, opens the camera if permitted, restarts the accelerometer and reapplies
     * the saved beauty strength.
     */
    @Override
    public void onResume() {
        super.onResume();
        glSurfaceView.onResume();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // openCameraCallback starts the preview once this completes.
            cameraEngine.openCamera();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Only a toast here; no request is sent in this branch, so the camera stays closed
            // until a later onResume.
            Toast.makeText(this, "Camera permission is needed to run this application", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        }

        // 开启加速度传感器
        if (!accelerometer.enabled) {
            // Guarded by enabled so a repeated onResume does not register the listener twice;
            // direction restarts at 0.
            accelerometer.enabled = true;
            accelerometer.direction = 0;
            SensorManager sensorManager = accelerometer.sensorManager;
            sensorManager.registerListener(accelerometer.sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Restores the current level's saved strength, default 0.6; with a bar max of 100 that
        // sets progress 60, and setProgress may also fire seekBarListener, which writes the value
        // back.
        float savedLevel = preferences.getFloat(beautyKeys[beautyLevel], 0.6f);
        blurSeekBar.setProgress((int) (savedLevel * blurSeekBar.getMax()));
        renderer.setBeautyParam(beautyLevel, savedLevel);

        if (beautyLevel == 4) {         //若当前是美颜全部等级，则美颜参数同步
            // Indices 0 to 3 are the four single effects; level 4 applies one strength to all of
            // them.
            for (int i = 0; i < 4; i++) {
                renderer.setBeautyParam(i, savedLevel);
            }
        }
    }

    /**
     * Called for each new camera frame; with RENDERMODE_WHEN_DIRTY this is what makes the GL
     * thread draw.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        glSurfaceView.requestRender();
    }

    /**
     * Releases in order: camera, sensor, queued frame work, then GL objects on the GL thread,
     * queued before glSurfaceView.onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // onResume reopens the camera.
        cameraEngine.releaseCamera();
        if (accelerometer.enabled) {
            accelerometer.enabled = false;
            accelerometer.sensorManager.unregisterListener(accelerometer.sensorListener);
        }
        // Drops preview frames still waiting on the work thread.
        workHandler.removeCallbacksAndMessages(null);

        // 资源释放
        glSurfaceView.queueEvent(new Runnable() {
            // Runs on the GL thread, where the context that owns these textures and framebuffers
            // is current.
            @Override
            public void run() {
                // 释放SurfaceTexture
                if (renderer.surfaceTexture != null) {
                    renderer.surfaceTexture.release();
                    renderer.surfaceTexture = null;
                }

                // 释放美颜
                SoftenBeautyFrame beautyFrame = renderer.beautyFrame;
                if (beautyFrame != null) {
                    // Locked on the frame so code using the same lock sees either a live handle or
                    // -1; a negative handle is not released again.
                    synchronized (beautyFrame) {
                        if (beautyFrame.handle >= 0) {
                            AwSoftenBeautyApi.release(beautyFrame.handle);
                        }
                        beautyFrame.handle = -1;
                        beautyFrame.inputBuffer.clear();
                        beautyFrame.inputBuffer = null;
                        beautyFrame.outputBuffer.clear();
                        beautyFrame.outputBuffer = null;
                        Log.d("BeautyFrame", "AwSoftenBeautyApi destroy success");
                    }
                    renderer.beautyFrame = null;
                }
                // -1 marks that no input texture exists.
                if (renderer.inputTextureId != -1) {
                    int[] textures = new int[1];
                    textures[0] = renderer.inputTextureId;
                    GLES20.glDeleteTextures(1, textures, 0);
                    renderer.inputTextureId = -1;
                }

                // 释放FBO资源
                GLES20.glDeleteFramebuffers(1, renderer.fboIds, 0);
                // Deletes one framebuffer and one texture, then zeroes every slot; needsFboRebuild
                // tells the renderer to create them again.
                GLES20.glDeleteTextures(1, renderer.fboTextureIds, 0);
                for (int i = 0; i < renderer.fboTextureIds.length; i++) {
                    renderer.fboTextureIds[i] = 0;
                    renderer.fboIds[i] = 0;
                }
                renderer.needsFboRebuild = true;    //标记需重新创建
                renderer.workHandler.removeCallbacksAndMessages(null);
                if (renderer.pixelBuffer != null) {
                    renderer.pixelBuffer.clear();
                    renderer.pixelBuffer = null;
                }
            }
        });
        glSurfaceView.onPause();
        JZUtils.clearSavedProgress(this, null);
        Jzvd.releaseAllVideos();
    }

    /**
     * Forces recording off on both the activity and the renderer directly, without toggling.
     */
    @Override
    public void onStop() {
        super.onStop();
        recording = false;
        renderer.recording = false;
    }

    /**
     * Detaches the adapter before super.onDestroy, then clears MainHandler's reference so later
     * messages are dropped, and quits both worker loopers.
     */
    @Override
    public void onDestroy() {
        // 清除适配器绑定
        faceIdListView.recyclerView.setAdapter(null);
        faceIdListView.recyclerView = null;
        faceIdListView.imageAdapter.setNewData(null);
        faceIdListView.imageAdapter = null;
        super.onDestroy();
        mainHandler.activityRef.clear();
        // quitSafely lets messages already due finish before the thread stops.
        workHandler.getLooper().quitSafely();
        renderer.workHandler.getLooper().quitSafely();
        //关闭视频录制
        if (renderer.recorderWrapper != null && renderer.recordState == 1) {
            renderer.recorderWrapper.stop();
            renderer.recordState = 2;
            renderer.recording = false;
        }
    }

    /**
     * Only the camera request is acted on; a refusal shows a toast, calls PermissionUtil.b and
     * closes the page. A grant needs no work here, since onResume runs again after the dialog and
     * opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (requestCode == PERMISSION_REQUEST_CODE && !hasCameraPermission) {
            // 未获得相机权限则提示并关闭页面
            Toast.makeText(this, "Camera permission is needed to run this application", Toast.LENGTH_LONG).show();
            PermissionUtil.b(this);
            finish();
        }
    }

    /**
     * For request code 2 with RESULT_OK, opens the editor on the first returned path and sets a
     * result carrying url and fileType 2; finish runs in every case, including other codes and
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // When data is null, selectedItems keeps whatever value it already had, and the check
            // below uses that.
            if (data != null) {
                selectedItems = data.getStringArrayListExtra("selectItems");
            } else {
                Toast.makeText(this, "视频异常", Toast.LENGTH_LONG).show();
            }

            if (selectedItems != null && selectedItems.size() > 0) {
                openEditor(selectedItems.get(0));

                Intent intent = new Intent();
                intent.putExtra("url", selectedItems.get(0));
                intent.putExtra("fileType", 2);
                setResult(RESULT_OK, intent);
            } else {
                Toast.makeText(this, "视频异常", Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }

    /**
     * Marks the tapped row as selected, redraws the list so the highlight moves, and takes the
     * template at the same position from faceBeans.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SelectBaseQuickAdapter selectBaseQuickAdapter = (SelectBaseQuickAdapter) adapter;
        selectBaseQuickAdapter.selectedPosition = position;
        selectBaseQuickAdapter.notifyDataSetChanged();
        selectedFaceBean = faceBeans.get(position);
    }

    /**
     * Turns a tap into an auto-focus area when the camera is open, not already focusing and
     * supports AUTO. calculateTapArea fills a rectangle from the tap and the view size, the
     * settings are applied, and autoFocus starts with a callback built from the engine and
     * capabilities. It always returns true, so the touch is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchFocus(View view, MotionEvent event) {
        CameraEngine engine = cameraEngine;
        if (null != engine) {
            float x = event.getX();
            float y = event.getY();
            int previewWidth = glSurfaceView.getMeasuredWidth();
            int previewHeight = glSurfaceView.getHeight();
            CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.AUTO;
            // 点击位置对焦
            synchronized (engine) {
                try {
                    // autoFocusing is set before autoFocus is called, so taps made while it is
                    // true are ignored.
                    if (engine.cameraProxy != null && !engine.autoFocusing) {
                        CameraSettings settings = engine.cameraProxy.getSettings();
                        CameraCapabilities capabilities = engine.cameraProxy.getCapabilities();
                        if (Camera2Util.containsFocusMode(focusMode, capabilities.getFocusModes())) {
                            List<Camera.Area> focusAreas = new ArrayList<>();
                            // An empty rect with weight 1 that calculateTapArea fills in place.
                            focusAreas.add(new Camera.Area(new Rect(), 1));
                            CameraUtil.calculateTapArea(1.0f, (int) x, (int) y, previewWidth, previewHeight,
                                    focusAreas.get(0).rect);
                            settings.focusAreas.clear();
                            settings.focusAreas.addAll(focusAreas);
                            settings.focusMode = focusMode;
                            Log.i("CameraEngine", "mFocusArea  = " + focusAreas.get(0).rect);
                            engine.autoFocusing = true;
                            engine.cameraProxy.applySettings(settings);
                            engine.cameraProxy.autoFocus(engine.connectHandler, new CapabilitiesFocusCallback(engine, capabilities));
                        }
                    }
                } catch (Exception e) {
                    // Any camera error is printed, and the tap still returns true.
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Does the same work as the MSG_SHOW_IMAGE case, called directly from the file callback on the
     * UI thread.
     */
    public void showImage(String path) {
        this.filePath = path;
        Bitmap bitmap = ImgUtils.loadBitmap(path);
        saveImageView.setImageBitmap(bitmap);
        saveImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The weak reference lets the activity be collected; a message that arrives after onDestroy
     * clears it is logged and dropped.
     */
    public static class MainHandler extends Handler {
        static final int MSG_SET_SURFACE_TEXTURE = 0;
        private static final int MSG_SHOW_IMAGE = 1;
        private static final int MSG_VIDEO_PREPARED = 2;

        public WeakReference<SoftenBeautyActivity> activityRef;

        public MainHandler(SoftenBeautyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            SoftenBeautyActivity activity = activityRef.get();
            if (activity == null) {
                Log.w("", "CameraHandler.handleMessage: activity is null");
                return;
            }

            switch (what) {
                // Registers the activity as frame listener, caps picture size at the GL maximum
                // texture size when known, and starts the preview; once the preview size is known
                // it sizes the layout and tells the renderer.
                case MSG_SET_SURFACE_TEXTURE:
                    SurfaceTexture surfaceTexture = (SurfaceTexture) msg.obj;
                    if (surfaceTexture != null) {
                        surfaceTexture.setOnFrameAvailableListener(activity);
                        int maxTextureSize = activity.renderer.maxTextureSize;
                        // Zero or less means the renderer has not reported a limit, so the engine
                        // keeps its own.
                        if (maxTextureSize > 0) {
                            activity.cameraEngine.maxPictureTextureSize = maxTextureSize;
                        }
                        activity.cameraEngine.startPreview(surfaceTexture, activity.rotation,
                                activity.previewCallback);
                        CameraEngine engine = activity.cameraEngine;
                        if (engine.previewWidth > 0 && engine.previewHeight > 0) {
                            activity.adjustAspectRatio();
                            activity.renderer.setPreviewSize(engine.previewWidth, engine.previewHeight);
                        }
                    }
                    break;
                case MSG_SHOW_IMAGE:
                    activity.filePath = (String) msg.obj;
                    Bitmap bitmap = ImgUtils.loadBitmap(activity.filePath);
                    activity.saveImageView.setImageBitmap(bitmap);
                    activity.saveImageView.setVisibility(View.VISIBLE);
                    break;
                case MSG_VIDEO_PREPARED:
                    break;
                // Any other what value is treated as a programming error and crashes.
                default:
                    throw new RuntimeException("unknown msg " + what);
            }
        }
    }

    /**
     * Reused copy of the latest frame; reallocated only when the frame length changes, for example
     * after switching to a camera with a different preview size.
     */
    public byte[] previewData; // 缓存预览数据
    public int previewWidth;
    public int previewHeight;
    private static final String TAG = "SoftenBeautyActivity";


    public SoftenRenderer renderer;
    public ImageView cameraSwitchButton;

    /**
     * Request code for the camera permission, checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x2406;

    /**
     * True while a frame is being analysed; onPreviewFrame drops new frames meanwhile.
     */
    public boolean processing = false;

    public CameraEngine cameraEngine;

    /**
     * Latest accelerometer direction, written by directionListener and read by the preview and
     * face code.
     */
    public int rotation;

    //美颜参数滑动调节
    public SeekBar blurSeekBar;
    /**
     * Preference keys indexed by beautyLevel: 0 to 3 are single effects, 4 is all of them.
     */
    public static final String[] beautyKeys =
            {"smooth_face", "bright_white", "small_face", "big_eye", "beauty_all"};
    /**
     * -1 means no level is chosen; both listeners skip their work below 0.
     */
    public int beautyLevel = -1;
    private SharedPreferences preferences;
    public Accelerometer accelerometer;

    public IDirectionListener directionListener = new IDirectionListener() {
        @Override
        public void onDirectionChanged(int direction) {
            rotation = direction;
        }
    };

    /**
     * Skips the frame while one is being processed; otherwise posts it to workHandler for
     * analysis.
     */
    public CameraAgent.CameraPreviewDataCallback previewCallback = new CameraAgent.CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] data, CameraAgent.CameraProxy proxy) {
            if (processing) {
                return;
            }
            workHandler.post(() -> processPreviewData(data));
        }

        public void processPreviewData(byte[] data) {
            // Removes frames queued behind this one, so only the newest is handled.
            workHandler.removeCallbacksAndMessages(null);
            // On the first frame or a size change, rereads the preview size and restarts face
            // detection, destroying the old detector before initialising the new one.
            if (previewData == null || previewData.length != data.length) {
                previewWidth = cameraEngine.previewWidth;
                previewHeight = cameraEngine.previewHeight;
                Log.i(TAG, "data.length = " + data.length);
                Log.i(TAG, "mPreviewWidth = " + previewWidth + "  mPreviewHeight = " + previewHeight);
                previewData = new byte[data.length];

                FaceDetectApi.faceDetectDestroy();
                FaceDetectApi.faceDetectInit(PlusFaceModelUtil.getFaceModelDir(SoftenBeautyActivity.this),
                        5);
            }

            // Copies into the cached buffer so detection reads its own array.
            System.arraycopy(data, 0, previewData, 0, data.length);
            processing = true;

            // Converts the accelerometer direction to a display rotation, then to the orientation
            // value that updateFacePoints switches on.
            int saveRotation = FaceOrientationUtil.getFaceOrientation(
                    cameraEngine.getDisplayRotation(rotation));
            updateFacePoints(SoftenBeautyActivity.this, previewData,
                    previewWidth, previewHeight, saveRotation);
            processing = false;
        }
    };

    // 人脸检测结果
    public FaceInfo[] faceInfos = null;

    /**
     * Detects faces in the YUV frame, clears the overlay, and copies the first face's points into
     * beautyFrame, rotated and mirrored into preview coordinates; with no face it turns face
     * effects off. Null data keeps the previous detection result.
     */
    public static void updateFacePoints(SoftenBeautyActivity activity, byte[] data, int width, int height
            , int saveRotation) {
        if (data != null) {
            activity.faceInfos = FaceDetectApi.faceDetectYUV(data, width, height, saveRotation, 1);
        }
        boolean isFrontCamera = activity.cameraEngine.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // lockCanvas needs a valid surface, and each lock is followed by unlockCanvasAndPost.
        if (activity.overlapSurfaceView.getHolder().getSurface().isValid()) {
            Canvas canvas = activity.overlapSurfaceView.getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            activity.overlapSurfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        FaceInfo[] faceInfos = activity.faceInfos;
        SoftenBeautyFrame beautyFrame = activity.renderer.beautyFrame;
        // There is no frame before the renderer creates one or after onPause releases it.
        if (beautyFrame == null) {
            return;
        }
        if (faceInfos == null || faceInfos.length == 0) {
            beautyFrame.faceEnabled = false;
            beautyFrame.faceInfo = null;
            return;
        }
        beautyFrame.faceEnabled = true;
        beautyFrame.faceInfo = faceInfos[0];
        float[] points = faceInfos[0].points;
        float[] facePoints = beautyFrame.facePoints;
        // 按摄像头朝向和旋转方向把人脸点映射到预览坐标
        switch (saveRotation) {
            // Points are x,y pairs. With width 640 and the front camera, point (100, 200) becomes
            // (200, 100); the back camera gives (200, 540).
            case 0:
                for (int i = 0; i < points.length; i += 2) {
                    facePoints[i] = points[i + 1];
                    facePoints[i + 1] = isFrontCamera ? points[i] : width - points[i];
                }
                break;
            case 1:
                for (int i = 0; i < points.length; i += 2) {
                    facePoints[i] = points[i];
                    facePoints[i + 1] = isFrontCamera ? width - points[i + 1] : points[i + 1];
                }
                break;
            // With height 480, width 640 and the front camera, point (100, 200) becomes (280,
            // 540).
            case 2:
                for (int i = 0; i < points.length; i += 2) {
                    facePoints[i] = height - points[i + 1];
                    facePoints[i + 1] = isFrontCamera ? width - points[i] : points[i];
                }
                break;
            case 3:
                for (int i = 0; i < points.length; i += 2) {
                    facePoints[i] = height - points[i];
                    facePoints[i + 1] = isFrontCamera ? points[i + 1] : width - points[i + 1];
                }
                break;
            // Any other orientation leaves facePoints as last written.
            default:
                break;
        }
    }

    /**
     * The body is posted to the UI thread because adjustAspectRatio changes a view.
     */
    public CameraEngine.OpenCameraCallback openCameraCallback = new CameraEngine.OpenCameraCallback() {
        @Override
        public void onCameraOpened(CameraAgent.CameraProxy cameraProxy) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int maxTextureSize = renderer.maxTextureSize;
                    if (maxTextureSize > 0) {
                        cameraEngine.maxPictureTextureSize = maxTextureSize;
                    }
                    cameraEngine.startPreview(renderer.surfaceTexture,
                            rotation,
                            previewCallback);
                    CameraEngine engine = cameraEngine;
                    if (engine.previewWidth > 0 && engine.previewHeight > 0) {
                        adjustAspectRatio();
                        renderer.setPreviewSize(engine.previewWidth, engine.previewHeight);
                    }
                }
            });
        }
    };

    //美颜调节监听
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progress over max, for example 30 of 100 gives 0.3. fromUser is not checked, so
            // setting the bar from code also writes preferences. The level's own key is written
            // too, so at level 4 onResume reads back the value saved under beauty_all.
            float level = (float) progress * 1.0f / seekBar.getMax();
            // Below 0 no level is chosen, and nothing is applied or saved.
            if (beautyLevel >= 0) {
                if (beautyLevel == 4) {     //若是开启所有美颜则美颜参数需要同步
                    for (int i = 0; i < 4; i++) {
                        renderer.setBeautyParam(i, level);
                        preferences.edit().putFloat(beautyKeys[i], level).apply();
                    }
                } else {
                    renderer.setBeautyParam(beautyLevel, level);
                }
                preferences.edit().putFloat(beautyKeys[beautyLevel], level).apply();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    //美颜等级调节监听
    public RadioGroup.OnCheckedChangeListener levelChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // Maps the checked button to a level index (smooth 0, white 1, small face 2, big eye 3,
        // all or anything else 4) and loads that level's saved strength, default 0, into the bar,
        // which through seekBarListener applies it.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.small_face:
                    beautyLevel = 2;
                    break;
                case R.id.smooth_face:
                    beautyLevel = 0;
                    break;
                case R.id.bright_white:
                    beautyLevel = 1;
                    break;
                case R.id.big_eye:
                    beautyLevel = 3;
                    break;
                case R.id.beauty_all:
                    beautyLevel = 4;
                    break;
                default:
                    beautyLevel = 4;
                    break;
            }
            if (beautyLevel >= 0) {
                String key = beautyKeys[beautyLevel];
                float savedLevel = preferences.getFloat(key, 0.0f);
                blurSeekBar.setProgress((int) (savedLevel * blurSeekBar.getMax()));
            }
        }
    };

    /**
     * Uses height over width for ROTATION_0 and ROTATION_270 and width over height otherwise; a
     * 1280 by 720 preview gives 720/1280 = 0.5625 in the first case and about 1.78 in the other.
     */
    public void adjustAspectRatio() {
        int previewWidth = cameraEngine.previewWidth;
        int previewHeight = cameraEngine.previewHeight;

        AspectFrameLayout aspectFrameLayout = findViewById(R.id.cameraPreview_afl);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display.getRotation() == Surface.ROTATION_0) {
            aspectFrameLayout.setAspectRatio((double) previewHeight / previewWidth);
        } else if (display.getRotation() == Surface.ROTATION_270) {
            aspectFrameLayout.setAspectRatio((double) previewHeight / previewWidth);
        } else {
            aspectFrameLayout.setAspectRatio((double) previewWidth / previewHeight);
        }
    }

    /**
     * Returns without acting when no template is chosen or the file kind does not match: type 1
     * needs an .mp4 path, and every other type needs a path not ending in .mp4. It then picks the
     * editor by type; types 2 and 4 both open SwapFaceActivity, and any unlisted type opens
     * nothing.
     */
    public void openEditor(String url) {
        if (selectedFaceBean == null) {
            return;
        }
        if (!url.endsWith(".mp4") && selectedFaceBean.getType() == 1) {
            Toast.makeText(this, "格式不正确，请使用视频", Toast.LENGTH_LONG).show();
            return;
        }
        if (url.endsWith(".mp4") && selectedFaceBean.getType() != 1) {
            Toast.makeText(this, "格式不正确，请使用图片", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = null;
        switch (selectedFaceBean.getType()) {
            // Only the video editor gets fileType 2 and the open-document action.
            case 1:
                intent = new Intent(this, VideoSwapFaceActivity.class);
                intent.putExtra("fileType", 2);
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                break;
            case 2:
                intent = new Intent(this, SwapFaceActivity.class);
                break;
            case 3:
                intent = new Intent(this, IDPhotoActivity.class);
                break;
            case 4:
                intent = new Intent(this, SwapFaceActivity.class);
                break;
            case 5:
                intent = new Intent(this, AgeGuessActivity.class);
                break;
            case 6:
                intent = new Intent(this, CombineActivity.class);
                break;
        }
        // Every editor receives the same four extras.
        if (intent != null) {
            intent.putExtra("url", url);
            intent.putExtra("title", selectedFaceBean.getTitle());
            intent.putExtra("faceId", selectedFaceBean.getFaceId());
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

}
