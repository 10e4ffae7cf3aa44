/*
 * Turns camera2 capture-session stages and ImageReader images into app-level shutter and picture
 * callbacks, and relays extra events through handler-bound forwarders. Each picture listener
 * extends CaptureAvailableListener, so one object gets both session stages and reader images. Its
 * nested ShutterJob, ImageJob and JpegJob tasks keep a back reference to the listener and read its
 * callbacks and proxy only when they run. The Image tasks of the single-shot, continuous and
 * frame-waiting burst listeners block on the listener's frameWaiter for at most 1000 ms. The
 * picture callback then gets whatever the proxy's captureResult holds once that wait ends. The
 * forwarder classes each pair one app callback with a Handler and carry the event's arguments in a
 * small Runnable.
 */
package com.android.ex.camera2.portability;

import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.os.ConditionVariable;
import android.os.Handler;

import com.android.ex.camera2.portability.debug.Log;
import com.android.ex.camera2.utils.Camera2Util;

/**
 * The camera2 side of the portability layer, as far as its nested capture listeners, forwarders
 * and jobs need it. The app opens cameras through the API 1 agent
 * (CameraAgentFactory), so no camera2 agent is created here.
 */
public class AndroidCamera2AgentImpl {

    /**
     * Every listener and job in this file logs under this one tag. The message prefixes ("AppFw
     * takePicture", "AppFw takeContinuePicture", "AppFw takeBurstPicture") tell the capture paths
     * apart.
     */
    public static final Log.Tag TAG = new Log.Tag("AndCam2AgntImp");

    /** The last image read from the capture ImageReader. */
    public Image lastImage;

    /** One camera2 device. */
    public abstract static class AndroidCamera2ProxyImpl extends CameraAgent.CameraProxy {
        /**
         * Back reference to the owning agent. The continuous and burst Image tasks read
         * agent.lastImage through it, so it must be set before those tasks run, or they fail with
         * a NullPointerException.
         */
        public AndroidCamera2AgentImpl agent;
        /** Whether the shutter sound plays. */
        public boolean shutterSoundEnabled;
        /**
         * Optional player for the shutter sound. Every ShutterJob that plays a sound checks it for
         * null first, so with no player only the shutter callback runs, even when
         * shutterSoundEnabled is true.
         */
        public MediaActionSound mediaActionSound;
        /** The capture result handed to picture callbacks. */
        public TotalCaptureResult captureResult;

        /**
         * Holds the caller's AF move callback and the handler it must be delivered on.
         */
        public static class AutoFocusMoveCallbackJob implements Runnable {
            /**
             * Read when each posted task runs, not when the move event arrives. A callback swapped
             * in between these two moments is the one that gets called.
             */
            public CameraAgent.CameraAFMoveCallback afMoveCallback;
            /**
             * Must be non-null before the first move event, because the forwarder posts to it
             * without a check.
             */
            public Handler handler;

            @Override // java.lang.Runnable
            public void run() {
                throw null;
            }

            /**
             * Forwards AF move events from the camera side to the caller's callback.
             */
            public static class AutoFocusMoveForward implements CameraAgent.CameraAFMoveCallback {
                /**
                 * Shared holder for the handler and callback. Replacing either field on the job
                 * redirects every later event without touching the forwarder.
                 */
                public AutoFocusMoveCallbackJob job;

                @Override // com.android.ex.camera2.portability.CameraAgent.CameraAFMoveCallback
                public void onAutoFocusMoving(final boolean start, final CameraAgent.CameraProxy camera) {
                    // Re-posts to the caller's handler, so afMoveCallback runs on that handler's thread and
                    // not on the thread reporting the move; start and camera are final so the Runnable can
                    // capture them.
                    this.job.handler.post(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            AutoFocusMoveForward.this.job.afMoveCallback.onAutoFocusMoving(start, camera);
                        }
                    });
                }
            }
        }

        /**
         * Capture listener for a single shot; the frame number is logged at each stage so the stages of
         * one request can be matched.
         */
        public static class TakePictureListener extends AndroidCamera2AgentImpl.CaptureAvailableListener {
            /**
             * ConditionVariable.block(1000) returns as soon as the variable is opened, or after
             * 1000 ms, and delivery goes on either way. A waiter that is never opened only adds up
             * to a second per picture. Once opened, it stays open until closed, so later waits
             * return at once.
             */
            public ConditionVariable frameWaiter;
            /**
             * Each call gets exactly one of the JPEG bytes or the Image, with the other argument
             * null, plus the proxy and its captureResult.
             */
            public CameraAgent.CameraPictureCallback pictureCallback;
            /**
             * Called by ShutterJob after the optional sound. Nothing in this listener's capture
             * callbacks calls it directly.
             */
            public CameraAgent.CameraShutterCallback shutterCallback;
            /**
             * Source of the sound flag, the player and captureResult. Each task reads these when
             * it runs, not when it is built.
             */
            public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl proxy;

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                // The start of exposure is only logged here. This method posts no ShutterJob
                // itself.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureStarted,frameNumber:" + frameNumber);
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                // CaptureAvailableListener does not override this, so the super call reaches the
                // platform CaptureCallback default.
                super.onCaptureCompleted(session, request, result);
                // The result may be null; the frame number then logs as 0, which is also a valid frame
                // number, so a 0 in this log is ambiguous.
                long frameNumber = 0;
                if (result != null) {
                    frameNumber = result.getFrameNumber();
                }
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureCompleted,frameNumber:" + frameNumber);
                throw null;
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                // The failure argument is not read, so no frame number or reason appears in this
                // log line.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureFailed");
                throw null;
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
                // Same null handling as onCaptureCompleted: a missing partial result logs frame 0.
                long frameNumber = 0;
                if (partialResult != null) {
                    frameNumber = partialResult.getFrameNumber();
                }
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureProgressed,frameNumber:" + frameNumber);
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
                super.onCaptureSequenceAborted(session, sequenceId);
                // An aborted sequence is only logged. Nothing here opens frameWaiter, so a task
                // already blocked on it returns only at its timeout or when something else opens
                // it.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureSequenceAborted");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                // The platform passes the last frame number of the finished sequence here, not the
                // frame that started it.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureSequenceCompleted,frameNumber:" + frameNumber);
            }

            @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener
            public void onImageAvailable(ImageReader reader) {
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onImageAvailable");
                // Dequeues the next image from the reader; the call returns null when no image is waiting.
                Image image = reader.acquireNextImage();
                // The acquired image is closed at once and never handed on, so this listener
                // delivers no Image from the reader. Without the close, acquiring more than the
                // reader's maxImages would make acquireNextImage throw IllegalStateException.
                if (image != null) {
                    image.close();
                }
            }

            @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener
            public void onJpegAvailable(byte[] jpeg) {
                throw null;
            }

            /**
             * Reads the sound flag, the player and the callback through listener.proxy at run
             * time. A proxy changed after posting affects what this task does.
             */
            public static class ShutterJob implements Runnable {
                public TakePictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Sound needs both flag shutterSoundEnabled and a non-null MediaActionSound; a failure inside
                    // play is caught so the shutter callback below still runs.
                    if (this.listener.proxy.shutterSoundEnabled && this.listener.proxy.mediaActionSound != null) {
                        try {
                            Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureStarted, MediaActionSound play");
                            this.listener.proxy.mediaActionSound.play(0);
                            Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureStarted, MediaActionSound play end");
                        } catch (Exception e) {
                            // The stack trace goes to standard error, not through Log.
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not the sound played or threw.
                    this.listener.shutterCallback.onShutter(this.listener.proxy);
                }
            }

            /**
             * Unlike the other listeners' ImageJobs, this one carries its own Image instead of
             * reading agent.lastImage. Nothing here closes the Image after delivery.
             */
            public static class ImageJob implements Runnable {
                public Image image;
                public TakePictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Waits up to 1000 ms for the frame signal, then hands on the Image with the jpeg argument
                    // null.
                    this.listener.frameWaiter.block(1000L);
                    // captureResult is read after the wait, so a result stored while the task was
                    // blocked is the one delivered.
                    this.listener.pictureCallback.onPictureTaken(null, this.image, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }

            /**
             * Passes captureResult as it stands at run time, with no wait for the current frame's
             * result.
             */
            public static class JpegJob implements Runnable {
                public byte[] jpeg;
                public TakePictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Unlike the other JPEG task of this listener, this one does not wait on the frame signal.
                    this.listener.pictureCallback.onPictureTaken(this.jpeg, null, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }

            /**
             * The JPEG twin of ImageJob. Use it instead of JpegJob when byte delivery should wait
             * on frameWaiter like the Image path.
             */
            public static class WaitingJpegJob implements Runnable {
                public byte[] jpeg;
                public TakePictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Same 1000 ms bounded wait as the Image path before the bytes are delivered.
                    this.listener.frameWaiter.block(1000L);
                    this.listener.pictureCallback.onPictureTaken(this.jpeg, null, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }
        }

        public static class TakePictureJob implements Runnable {

            @Override // java.lang.Runnable
            public void run() {
                // Log tag matching the single-shot listener, so the job and its callbacks can be grepped
                // together.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture runJob");
                if (Camera2Util.platformType == 2) {
                    throw null;
                }
                throw null;
            }
        }

        /**
         * Capture listener for continuous shooting; stages log under "AppFw takeContinuePicture" with
         * frame numbers where available.
         */
        public static class ContinuousPictureListener extends AndroidCamera2AgentImpl.CaptureAvailableListener {
            /**
             * Only ImageJob blocks on this waiter in this listener, while JpegJob delivers at
             * once.
             */
            public ConditionVariable frameWaiter;
            public CameraAgent.CameraPictureCallback pictureCallback;
            public CameraAgent.CameraShutterCallback shutterCallback;
            /**
             * Its agent field must be set, because ImageJob here delivers agent.lastImage instead
             * of an Image of its own.
             */
            public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl proxy;

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureStarted,frameNumber:" + frameNumber);
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureCompleted,frameNumber:" + result.getFrameNumber());
                throw null;
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                // A failed frame is only logged; no callback is issued for it.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureFailed");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                // Partial results only reach the base listener, and nothing is logged for them on
                // this path.
                super.onCaptureProgressed(session, request, partialResult);
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
                super.onCaptureSequenceAborted(session, sequenceId);
                // An aborted continuous sequence is only logged. No shutter or picture callback
                // follows from it.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureSequenceAborted");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                // Logs the last frame number of the finished sequence as the platform reports it.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureSequenceCompleted,frameNumber:" + frameNumber);
            }

            @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener, android.media.ImageReader.OnImageAvailableListener
            public void onImageAvailable(ImageReader reader) {
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onImageAvailable");
                throw null;
            }

            /**
             * Has no sound check, so shutterSoundEnabled and mediaActionSound have no effect on
             * continuous shots.
             */
            public static class ShutterJob implements Runnable {
                public ContinuousPictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Only the shutter callback runs here; this path plays no sound.
                    this.listener.shutterCallback.onShutter(this.listener.proxy);
                }
            }

            /**
             * Has no Image field of its own. It delivers agent.lastImage as it stands after the
             * wait, so if lastImage is replaced during the wait, the newer image is delivered.
             */
            public static class ImageJob implements Runnable {
                public ContinuousPictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Bounded 1000 ms wait, as on the other Image paths, before delivery with a null jpeg.
                    this.listener.frameWaiter.block(1000L);
                    this.listener.pictureCallback.onPictureTaken(null, this.listener.proxy.agent.lastImage, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }

            /**
             * Delivers at once with the proxy's current captureResult, with no frameWaiter
             * involved.
             */
            public static class JpegJob implements Runnable {
                public byte[] jpeg;
                public ContinuousPictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // JPEG delivery with no frame wait first.
                    this.listener.pictureCallback.onPictureTaken(this.jpeg, null, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }
        }

        public static class TakeContinuousPictureJob implements Runnable {

            @Override // java.lang.Runnable
            public void run() {
                // Log tag tying this job to the continuous-shot listener.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture runJob");
                throw null;
            }
        }

        /**
         * Burst-capture listener. Every capture callback except onCaptureStarted calls the base listener
         * first and then logs its stage under the shared tag.
         */
        public static class BurstPictureListener extends AndroidCamera2AgentImpl.CaptureAvailableListener {
            /**
             * This listener has no frameWaiter, so none of its delivery tasks block before calling
             * back.
             */
            public CameraAgent.CameraShutterCallback mShutterCallback;
            public CameraAgent.CameraPictureCallback mPictureCallback;
            /**
             * Must be set before any task runs. ShutterJob reads its sound settings and ImageJob
             * reaches agent.lastImage through it.
             */
            public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl mProxy;

            @Override
            public void onImageAvailable(ImageReader reader) {
                Log.Tag tag = AndroidCamera2AgentImpl.TAG;
                new StringBuilder().append("AppFw takeBurstPicture onImageAvailable mBurstCaptureCanceled = ");
                throw null;
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                    TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureCompleted");
                throw null;
            }

            @Override
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
                    long frameNumber) {
                // Sequence completion and abort both reach the base listener. Each one only adds a log
                // line here.
                super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceCompleted");
            }

            @Override
            public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
                super.onCaptureSequenceAborted(session, sequenceId);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceAborted");
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                    CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                // A failed burst frame is only logged, and no picture or shutter callback is
                // issued for it.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureFailed");
            }

            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                    CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureProgressed");
            }

            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
                    long timestamp, long frameNumber) {
                // This callback skips the base implementation, so start events only produce a log line.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureStarted");
            }

            /**
             * Unlike the single-shot ShutterJob, play is not wrapped in a try. An exception from
             * it propagates and onShutter is not reached.
             */
            public static class ShutterJob implements Runnable {
                public BurstPictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Sound needs both the flag and a non-null player. A missing player silently
                    // skips the click but still calls onShutter.
                    if (this.listener.mProxy.shutterSoundEnabled) {
                        MediaActionSound sound = this.listener.mProxy.mediaActionSound;
                        if (sound != null) {
                            sound.play(MediaActionSound.SHUTTER_CLICK);
                        }
                    }
                    this.listener.mShutterCallback.onShutter(this.listener.mProxy);
                }
            }

            /**
             * Reads agent.lastImage when the task runs, so it delivers the image stored most
             * recently at that moment.
             */
            public static class ImageJob implements Runnable {
                public BurstPictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Unlike the matching tasks in the other listeners, this one does not wait on a frame
                    // signal before delivering.
                    this.listener.mPictureCallback.onPictureTaken(null, this.listener.mProxy.agent.lastImage, this.listener.mProxy, this.listener.mProxy.captureResult);
                }
            }

            /**
             * Passes the bytes with the proxy's captureResult as it stands when the task runs.
             */
            public static class JpegJob implements Runnable {
                public byte[] jpeg;
                public BurstPictureListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // JPEG delivery: bytes passed, image argument null.
                    this.listener.mPictureCallback.onPictureTaken(this.jpeg, null, this.listener.mProxy, this.listener.mProxy.captureResult);
                }
            }
        }

        public static class TakeBurstPictureJob implements Runnable {

            @Override // java.lang.Runnable
            public void run() {
                // The "AppFw takeBurstPicture" tag is shared with the burst capture listener, so one grep
                // shows the whole burst request.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture runJob");
                throw null;
            }
        }

        public static class TakeNightBurstPictureJob implements Runnable {

            @Override // java.lang.Runnable
            public void run() {
                // Log tag identifying the night burst job in traces.
                Log.d(AndroidCamera2AgentImpl.TAG, "takeNightBurstPicture runJob");
                throw null;
            }
        }

        public static class TakeHdrBurstPictureJob implements Runnable {

            @Override // java.lang.Runnable
            public void run() {
                // Log tag identifying the HDR burst job in traces.
                Log.d(AndroidCamera2AgentImpl.TAG, "takeHdrBurstPicture runJob");
                throw null;
            }
        }

        /**
         * Capture listener for a burst request; every stage logs under the "AppFw takeBurstPicture" tag so
         * stages can be lined up in logs.
         */
        public static class FrameWaitingBurstListener extends AndroidCamera2AgentImpl.CaptureAvailableListener {
            /**
             * Only ImageJob blocks on it in this listener, and JpegJob delivers without waiting.
             */
            public ConditionVariable frameWaiter;
            public CameraAgent.CameraPictureCallback pictureCallback;
            public CameraAgent.CameraShutterCallback shutterCallback;
            /**
             * Its agent field must be set, because ImageJob delivers agent.lastImage through it.
             */
            public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl proxy;

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                // Neither timestamp nor frame number is logged here, so burst stages cannot be matched by
                // frame in the logs.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureStarted");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                // Call the base listener first so its handling of each stage is kept; every override here
                // starts with the super call.
                super.onCaptureCompleted(session, request, result);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureCompleted");
                throw null;
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                // A failed frame is only logged; no picture or shutter callback is issued from here.
                super.onCaptureFailed(session, request, failure);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureFailed");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
                // Partial results reach the base listener first and are then logged without a
                // frame number.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureProgressed");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
                // An aborted sequence is only logged; nothing here signals the frame waiter.
                super.onCaptureSequenceAborted(session, sequenceId);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceAborted");
            }

            @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                // Logs completion of the whole burst sequence and does not open frameWaiter.
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceCompleted");
            }

            @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener, android.media.ImageReader.OnImageAvailableListener
            public void onImageAvailable(ImageReader reader) {
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onImageAvailable");
                throw null;
            }

            public static class ShutterJob implements Runnable {
                public FrameWaitingBurstListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Same sound rule as the other burst ShutterJob: both the flag and a player
                    // are needed. A throw from play propagates and skips onShutter.
                    if (this.listener.proxy.shutterSoundEnabled) {
                        MediaActionSound sound = this.listener.proxy.mediaActionSound;
                        if (sound != null) {
                            sound.play(MediaActionSound.SHUTTER_CLICK);
                        }
                    }
                    // The shutter callback receives the proxy itself, so one receiver can serve several
                    // cameras.
                    this.listener.shutterCallback.onShutter(this.listener.proxy);
                }
            }

            public static class ImageJob implements Runnable {
                public FrameWaitingBurstListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // Waits at most 1000 ms for the frame signal; on timeout the picture callback still runs.
                    this.listener.frameWaiter.block(1000L);
                    // lastImage is read after the wait, so an image stored during the wait is the
                    // one delivered.
                    this.listener.pictureCallback.onPictureTaken(null, this.listener.proxy.agent.lastImage, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }

            public static class JpegJob implements Runnable {
                public byte[] jpeg;
                public FrameWaitingBurstListener listener;

                @Override // java.lang.Runnable
                public void run() {
                    // JPEG delivery: bytes are passed and the image argument is null; there is no frame wait
                    // before it.
                    this.listener.pictureCallback.onPictureTaken(this.jpeg, null, this.listener.proxy, this.listener.proxy.captureResult);
                }
            }
        }
    }

    /** Listens to both the capture session and the ImageReader of one capture request. */
    public abstract static class CaptureAvailableListener extends CameraCaptureSession.CaptureCallback
            implements ImageReader.OnImageAvailableListener {

        /** Receives the JPEG bytes of a finished capture; the base listener ignores them. */
        public void onJpegAvailable(byte[] jpeg) {
        }
    }

    /**
     * Receives a scene as a bare int, which AiSceneJob passes through unchanged.
     */
    public interface AiSceneCallback {
        void onAiScene(int scene);
    }

    /**
     * Takes API 1 Camera.Face objects together with the proxy they belong to.
     */
    public interface FaceDetectionCallback {
        void onFaceDetection(Camera.Face[] faces, CameraAgent.CameraProxy camera);
    }

    /**
     * Receives a stereo warning as a bare int.
     */
    public interface StereoWarningCallback {
        void onStereoWarning(int warning);
    }

    /**
     * Receives one complete capture result per call.
     */
    public interface PreviewResultCallback {
        void onPreviewResult(TotalCaptureResult result);
    }

    /**
     * Receives an enabled flag and a type int for the sensor self-shot event.
     */
    public interface SelfShotCallback {
        void onSensorSelfShot(boolean enabled, int type);
    }

    /**
     * Holds the callback and a Handler. AiSceneJob reads the callback when it runs, so the
     * callback must be non-null by then.
     */
    public static class AiSceneCallbackForward {
        public AiSceneCallback callback;
        public Handler handler;

        /**
         * Delivers the value captured when the task is built, so a later change at the source does
         * not affect this delivery.
         */
        public static class AiSceneJob implements Runnable {
            public AndroidCamera2AgentImpl.AiSceneCallbackForward forward;
            /**
             * Stored in the task when it is built, so each posted task keeps its own scene value.
             */
            public int value;

            @Override // java.lang.Runnable
            public void run() {
                this.forward.callback.onAiScene(this.value);
            }
        }
    }

    /**
     * The camera is fixed per forward and goes out with every batch of faces.
     */
    public static class FaceDetectionCallbackForward {
        public FaceDetectionCallback faceDetectionCallback;
        public CameraAgent.CameraProxy camera;
        public Handler handler;

        /**
         * Runnable that delivers the detected faces, together with the forward's camera, to the face
         * detection callback.
         */
        public static class FaceDetectionJob implements Runnable {
            /**
             * Held by reference and not copied here, so changes its producer makes before the task
             * runs are seen by the callback.
             */
            public Camera.Face[] faces;
            public AndroidCamera2AgentImpl.FaceDetectionCallbackForward forward;

            @Override
            public void run() {
                // The field is read once, so the callback and the camera come from the same
                // forward object.
                AndroidCamera2AgentImpl.FaceDetectionCallbackForward forward = this.forward;
                forward.faceDetectionCallback.onFaceDetection(this.faces, forward.camera);
            }
        }
    }

    /**
     * Holds the stereo warning callback and a Handler. The job reads the callback at run time.
     */
    public static class MTKStereoWarningCallbackForward {
        public StereoWarningCallback stereoWarningCallback;
        public Handler handler;

        /**
         * Runnable that passes the stored warning state to the stereo warning callback unchanged.
         */
        public static class StereoWarningJob implements Runnable {
            public int warningState;
            public AndroidCamera2AgentImpl.MTKStereoWarningCallbackForward forward;

            @Override
            public void run() {
                this.forward.stereoWarningCallback.onStereoWarning(this.warningState);
            }
        }
    }

    /**
     * Holds the preview result callback and a Handler. The job reads the callback at run time.
     */
    public static class PreviewResultForward {
        public PreviewResultCallback previewResultCallback;
        public Handler handler;

        /**
         * Runnable that hands one complete capture result to the preview result callback.
         */
        public static class PreviewResultJob implements Runnable {
            /**
             * Held by reference until the task runs.
             */
            public TotalCaptureResult result;
            public AndroidCamera2AgentImpl.PreviewResultForward forward;

            @Override
            public void run() {
                this.forward.previewResultCallback.onPreviewResult(this.result);
            }
        }
    }

    /**
     * Holds the self-shot callback and a Handler. The job reads the callback at run time.
     */
    public static class SensorSelfShotCallbackForward {
        public SelfShotCallback selfShotCallback;
        public Handler handler;

        /**
         * Runnable that passes the enabled flag and type to the self-shot callback, in that order.
         */
        public static class SelfShotJob implements Runnable {
            /**
             * Each task keeps its own copy of the flag and type, so a later event cannot change
             * one already posted.
             */
            public boolean enabled;
            public int type;
            public AndroidCamera2AgentImpl.SensorSelfShotCallbackForward forward;

            @Override
            public void run() {
                this.forward.selfShotCallback.onSensorSelfShot(this.enabled, this.type);
            }
        }
    }
}
