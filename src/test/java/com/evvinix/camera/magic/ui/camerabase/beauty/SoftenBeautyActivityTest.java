/*
 * Starts the beauty camera activity under Robolectric from an intent with one face entry, after
 * granting camera and audio permissions and registering a back and a front camera. No GL thread
 * runs, so the renderer's surface and draw callbacks are called by hand, and frame() pumps the
 * renderer's work looper and the main looper so results posted from onDrawFrame arrive before the
 * assertions. The tests check that beauty levels persist in the "soft_file" preferences and reach
 * the renderer's beautyParams, that a preview frame is detected at the engine's preview size, and
 * that a tap gives a JPEG while a hold records a video. They also check that a recording stops
 * cleanly when it is too short or is stopped before its video thread starts.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evvinix.camera.magic.TestHost.idle;
import static com.evvinix.camera.magic.TestHost.idleUntil;
import static com.evvinix.camera.magic.TestHost.touch;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.scamera.grafika.my.AudioRecorder;
import com.evvinix.scamera.grafika.my.HWRecorderWrapper;
import com.evvinix.scamera.view.CaptureLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;

/** The beauty camera from its start intent; the GL thread's frames are driven by hand. */
@RunWith(RobolectricTestRunner.class)
public class SoftenBeautyActivityTest {

    /**
     * A new activity is built in start for each test, and the tests read its fields directly.
     */
    private SoftenBeautyActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so its permission checks pass
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Both facings are registered before setup opens a camera.
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        ArrayList<FaceBean> faces = new ArrayList<>();
        FaceBean face = new FaceBean();
        face.type = 2;
        face.title = "证件照";
        faces.add(face);
        Intent intent = new Intent(app, SoftenBeautyActivity.class)
                .putExtra("title", "美颜相机").putExtra("faceId", "beauty").putExtra("type", 9)
                .putParcelableArrayListExtra("faceBeanList", faces);
        // setup() moves the activity through create, start and resume; the renderer then exists,
        // but none of its GL callbacks have run.
        activity = Robolectric.buildActivity(SoftenBeautyActivity.class, intent).setup().get();
        // what the GL thread does once its surface exists
        activity.renderer.onSurfaceCreated(null, null);
        activity.renderer.onSurfaceChanged(null, 720, 1280);
        // The preview size is given as landscape, the transpose of the portrait 720x1280 surface.
        activity.renderer.setPreviewSize(1280, 720);
        // Lets the work posted during setup and the surface calls run before any test starts.
        idle(0);
    }

    /**
     * ShadowCamera keys the info by facing, so the back camera gets id 0 and the front camera gets
     * id 1 (CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1).
     */
    private static void addCamera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(facing, info);
    }

    /** Runs one GL frame and waits for the files it hands to the worker and main threads. */
    private void frame() throws InterruptedException {
        activity.renderer.onDrawFrame(null);
        // A hundred rounds of idling both loopers with 10 ms sleeps, about one second in all, give
        // hand-offs between the worker and main threads time to finish, including any that bounce
        // back and forth.
        for (int i = 0; i < 100; i++) {
            shadowOf(activity.renderer.workHandler.getLooper()).idle();
            idle(0);
            Thread.sleep(10);
        }
    }

    @Test
    public void beautyLevelsAreKeptInPrefs() {
        // The beauty frame's handle is 1 once onSurfaceCreated has run in start.
        assertEquals(1, activity.renderer.beautyFrame.handle);
        SharedPreferences prefs = activity.getSharedPreferences("soft_file", Context.MODE_PRIVATE);
        // "all" starts at 0.6 and is written to the four levels
        assertEquals(60, activity.blurSeekBar.getProgress());
        for (String key : new String[]{"small_face", "bright_white", "smooth_face", "big_eye"}) {
            assertEquals(0.6f, prefs.getFloat(key, -1f), 0.001f);
        }

        // one level changes only its own key and the renderer's parameter; coming back shows it
        activity.findViewById(R.id.bright_white).performClick();
        // With bright_white selected, progress 20 writes 0.2 to that key only and sets
        // beautyParams index 1.
        activity.blurSeekBar.setProgress(20);
        assertEquals(0.2f, prefs.getFloat("bright_white", -1f), 0.001f);
        assertEquals(0.6f, prefs.getFloat("big_eye", -1f), 0.001f);
        assertEquals(0.2f, activity.renderer.beautyFrame.beautyParams[1], 0.001f);
        activity.findViewById(R.id.big_eye).performClick();
        assertEquals(60, activity.blurSeekBar.getProgress());
        activity.findViewById(R.id.bright_white).performClick();
        assertEquals(20, activity.blurSeekBar.getProgress());

        // small face is the renderer's slim parameter (2), under its own key also when the surface changes
        activity.findViewById(R.id.small_face).performClick();
        activity.blurSeekBar.setProgress(40);
        assertEquals(0.4f, prefs.getFloat("small_face", -1f), 0.001f);
        // A second onSurfaceChanged reapplies the stored levels: index 0 keeps the starting 0.6
        // and index 2 takes small_face's 0.4.
        activity.renderer.onSurfaceChanged(null, 720, 1280);
        assertEquals(0.6f, activity.renderer.beautyFrame.beautyParams[0], 0.001f);
        assertEquals(0.4f, activity.renderer.beautyFrame.beautyParams[2], 0.001f);

        // "all" at 0.3: reopening the camera shows it and gives it to each effect
        activity.findViewById(R.id.beauty_all).performClick();
        activity.blurSeekBar.setProgress(30);
        // A second activity from the same intent reads the saved "all" level of 0.3 during setup.
        SoftenBeautyActivity reopened = Robolectric.buildActivity(SoftenBeautyActivity.class, activity.getIntent()).setup().get();
        reopened.renderer.onSurfaceCreated(null, null);
        reopened.renderer.onSurfaceChanged(null, 720, 1280);
        assertEquals(30, reopened.blurSeekBar.getProgress());
        // Indices 0 to 3 cover all four effects.
        for (int i = 0; i < 4; i++) {
            assertEquals(0.3f, reopened.renderer.beautyFrame.beautyParams[i], 0.001f);
        }
    }

    @Test
    public void previewFrameIsDetectedAtItsOwnSize() throws InterruptedException {
        int w = activity.cameraEngine.previewWidth, h = activity.cameraEngine.previewHeight;
        // The buffer has a 4:2:0 YUV size of w*h luma bytes plus w*h/2 chroma bytes; a 1280x720
        // preview would give 921600 + 460800 = 1382400 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            // Each luma byte is its column index cast to a byte, which makes a horizontal
            // gradient, and the chroma bytes stay zero.
            frame[i] = (byte) (i % w);
        }
        // after detection the overlay throws, as Robolectric's SurfaceView has no Surface
        activity.workHandler.getLooper().getThread().setUncaughtExceptionHandler((t, e) -> { });
        // No Camera is passed, and detection runs on the activity's work thread; idleUntil then
        // waits for faceInfos to be set.
        activity.previewCallback.onPreviewFrame(frame, null);
        assertTrue(idleUntil(() -> activity.faceInfos != null));
        Rect face = activity.faceInfos[0].faceRect;
        // the stand-in detector centres its face in the frame it is given
        assertEquals(w / 2, face.centerX(), 1);
        assertEquals(h / 2, face.centerY(), 1);
    }

    @Test
    public void tapGivesAPhotoAndHoldRecordsAVideo() throws Exception {
        CaptureLayout capture = activity.captureLayout;

        // tap: the next frame is read back and shown as the photo
        touch(capture.captureButton, MotionEvent.ACTION_DOWN);
        touch(capture.captureButton, MotionEvent.ACTION_UP);
        // The photo is not taken on touch-up; it waits for the next onDrawFrame to read back the
        // frame.
        assertFalse(activity.renderer.captureDone);
        frame();
        assertTrue(activity.renderer.captureDone);
        assertNotNull(activity.filePath);
        assertTrue(activity.filePath.endsWith(".jpg") && new File(activity.filePath).exists());
        assertEquals(View.VISIBLE, activity.saveImageView.getVisibility());
        // confirming with no face chosen keeps the page and its photo
        capture.confirmButton.performClick();
        assertFalse(activity.isFinishing());
        // Cancel hides the photo, so the hold below starts from the live preview.
        capture.cancelButton.performClick();
        assertEquals(View.GONE, activity.saveImageView.getVisibility());

        // hold: recording starts after the long-press delay and ends on release
        touch(capture.captureButton, MotionEvent.ACTION_DOWN);
        // Advancing the clock by the long-press delay turns the held touch into a recording start.
        idle(CaptureLayout.LONG_PRESS_MS);
        assertTrue(activity.recording && activity.renderer.recording);
        frame();
        // recordState becomes 1 on the first frame drawn while recording, and 2 on the first frame
        // after recording is cleared.
        assertEquals(1, activity.renderer.recordState);
        // A 2000 ms hold is long enough to keep the video, unlike the 300 ms hold in the next
        // test.
        idle(2000);
        touch(capture.captureButton, MotionEvent.ACTION_UP);
        idle(0);
        assertFalse(activity.recording || activity.renderer.recording);
        frame();
        assertEquals(2, activity.renderer.recordState);
        // The kept file is the renderer's output file; the video player is shown and the camera
        // switch is hidden.
        assertEquals(activity.renderer.outputFile.getAbsolutePath(), activity.filePath);
        assertEquals(View.VISIBLE, activity.videoPlayer.getVisibility());
        assertEquals(View.GONE, activity.cameraSwitchButton.getVisibility());
    }

    @Test
    public void tooShortHoldStopsTheRecordingWithoutAVideo() throws Exception {
        CaptureLayout capture = activity.captureLayout;
        touch(capture.captureButton, MotionEvent.ACTION_DOWN);
        idle(CaptureLayout.LONG_PRESS_MS);
        frame();
        // A 300 ms hold after the recording starts is rejected: the tip shows the too-short
        // message and the capture button stays visible.
        idle(300);
        touch(capture.captureButton, MotionEvent.ACTION_UP);
        assertFalse(activity.recording || activity.renderer.recording);
        assertEquals(activity.getString(R.string.record_time_too_short), capture.tipText.getText().toString());
        assertEquals(View.VISIBLE, capture.captureButton.getVisibility());
    }

    @Test
    public void recordingStoppedBeforeItsVideoThreadIsReadyEndsIt() throws Exception {
        HWRecorderWrapper recorder = activity.renderer.recorderWrapper;
        File out = new File(activity.getCacheDir(), "early_stop.mp4");
        // The encoder is prepared at 64x64, at the wrapper's frame rate and AudioRecorder's sample
        // rate, into a cache file.
        recorder.encoder.prepare(64, 64, recorder.frameRate, 1000000, AudioRecorder.SAMPLE_RATE, 1, out.getPath());
        // Robolectric's codecs never end their streams, so the finish would wait on them
        recorder.encoder.videoCodec = null;
        recorder.encoder.audioCodec = null;
        // The VideoRunnable is built with no EGL context; its thread is assigned to the wrapper
        // but not yet started.
        Thread video = new Thread(recorder.new VideoRunnable(EGL14.EGL_NO_CONTEXT, 64, 64));
        recorder.videoThread = video;
        // stop() runs before the video thread starts, so VideoRunnable must see the stop when it
        // begins; the 5 s join bounds a hang, which would leave the thread alive.
        recorder.stop();
        video.start();
        video.join(5000);
        assertFalse(video.isAlive());
        assertFalse(recorder.isRecording);
    }
}
