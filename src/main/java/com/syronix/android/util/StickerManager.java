/*
 * Combines a face sticker renderer with face detection, device orientation tracking and GIF
 * recording, for camera preview and for still images. The constructor builds the renderer, starts
 * the orientation sensor that feeds rotation into the renderer, and loads detection models,
 * possibly on a background thread, setting initialized when it is done. On the GL thread,
 * setPreviewSize and then onInit create two offscreen framebuffers, one for preview and one for
 * GIF frames, before drawSticker renders each frame and passes it to the recorder. The still-image
 * methods convert between NV21 and ARGB around detection and rendering, and release tears
 * everything down.
 */
package com.syronix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.Blink;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.gif.GifRecorder;
import com.syronix.android.gif.OnGifEncodeListener;
import com.syronix.android.sticker.StickerApi;
import com.syronix.android.sticker.faceu.FaceStickerRenderer;
import com.syronix.android.sticker.faceu.FrameBufferUtil;
import com.syronix.android.sticker.faceu.MTFaceUInfoManager;
import com.syronix.yuvUtil.YuvEncodeJni;
import com.aw.a.sticker.orientation.OrientationListener;
import com.aw.a.sticker.orientation.OrientationSensor;

import java.nio.ByteBuffer;

public class StickerManager {

	public static final String TAG = "AW_StickerManager";

	public static final String VERSION = "SYRONIX_STICKER_V3.6.5";

	public static final int GIF_WIDTH = 240;

	public static final int HIGH_PRECISION = 2;

	public static final int MEDIUM_PRECISION = 1;

	public static final int LOW_PRECISION = 0;

	public static final int FACE_UP = 0;

	public static final int FACE_RIGHT = 1;

	public static final int FACE_DOWN = 2;

	public static final int FACE_LEFT = 3;

	/**
	 * 侧脸角度
	 */
	public static int sideFaceLR = 30;

	public static int sideFaceUD = 170;

	/**
	 * log 利用logcat
	 */
	public static boolean loggable = false;

	/**
	 * noInnerFace 人脸信息由第三方设置
	 */
	public static boolean noInnerFace = false;

	/**
	 * Index 0 is the preview framebuffer and texture, and index 1 is the GIF output; -1 in
	 * fboTextures marks them as not allocated.
	 */
	public int[] fboTextures = new int[2];

	public int[] fboIds = new int[2];

	/**
	 * Set by setPreviewSize and read by onInit, so setPreviewSize must come before onInit.
	 */
	public int previewWidth;

	public int previewHeight;

	/**
	 * Set by onInit; these size the GIF framebuffer and each recorded frame.
	 */
	public int frameWidth;

	public int frameHeight;

	/**
	 * Stays false until the detection models are loaded; drawSticker and the detecting process
	 * methods return their input unchanged while it is false.
	 */
	public boolean initialized;

	public int cameraInfo = Camera.CameraInfo.CAMERA_FACING_FRONT;

	public FaceStickerRenderer stickerEngine;

	public GifRecorder gifEncoder;

	public OrientationSensor orientationManager;

	public static boolean isLoggable() {
		return loggable;
	}

	public static boolean isNoInnerFace() {
		return noInnerFace;
	}

	@Deprecated
	public static int getSideFaceLR() {
		return sideFaceLR;
	}

	@Deprecated
	public static int getSideFaceUD() {
		return sideFaceUD;
	}

	/**
	 * @param loggable
	 *            是否log
	 */
	public static void setLoggable(boolean loggable) {
		StickerManager.loggable = loggable;
	}

	/**
	 * @param noInnerFace
	 *            是否由sdk内部收集脸部信息 true 我们不收集人脸信息
	 */
	public static void setNoInnerFace(boolean noInnerFace) {
		// The constructor reads this flag to pause the renderer and to skip detector setup, so set
		// it before constructing a manager.
		StickerManager.noInnerFace = noInnerFace;
		if (loggable) {
			Log.d(TAG, "setNoInnerFace : " + noInnerFace);
		}
	}

	@Deprecated
	public static void setSideFace(int left_right, int up_down) {
		sideFaceLR = left_right;
		sideFaceUD = up_down;
	}

	public static void setStickerSpeed(int videoFrameRate) {
		MTFaceUInfoManager.setFrameRate(videoFrameRate);
		if (loggable) {
			Log.d(TAG, "setStickerSpeed : " + videoFrameRate);
		}
	}

	public StickerManager(Context context) {
		this(context, 2);
	}

	/**
	 * StickerManager的构造函数，参与sdk相关资源的分配、初始化和释放管理
	 *
	 */
	public StickerManager(Context context, int precision) {
		Log.w("aw_sticker", "sticker jar : " + VERSION);
		stickerEngine = new FaceStickerRenderer(context, precision);
		stickerEngine.reloadModel();
		// The renderer starts paused when noInnerFace is set.
		stickerEngine.setPaused(noInnerFace);
		// Marks both framebuffers as unallocated, so the first releaseFramebuffers call deletes
		// nothing.
		initFrameBufferData();

		orientationManager = new OrientationSensor(context);
		// Each sensor change recomputes the renderer rotation from the current camera facing.
		orientationManager.setListener(new OrientationListener() {
			@Override
			public void onOrientationChanged(int orientation) {
				stickerEngine.setRotation(computeRotation(cameraInfo, orientation));
			}
		});
		orientationManager.start();
		// This may return before the models are ready, in which case initialized becomes true
		// later on a background thread.
		initEngine(context);
		gifEncoder = new GifRecorder(context.getFilesDir().getAbsolutePath());
	}

	/**
	 * 用于预览渲染
	 * 
	 */
	public synchronized int drawSticker(int oesTextureId, int targetFramebuffer, boolean flipHorizontal,
			boolean flipVertical) {

		// Before initialization, the camera texture passes through untouched.
		if (!initialized) {
			return oesTextureId;
		}
		int textureId = stickerEngine.drawSticker(oesTextureId, targetFramebuffer, flipHorizontal, flipVertical);
		// Hands the rendered frame to the GIF recorder at the size given to onInit.
		gifEncoder.drawFrame(frameWidth, frameHeight);
		return textureId;
	}

	/**
	 * Must run on a thread with a current GL context, and after setPreviewSize, because the
	 * preview texture is sized from previewWidth and previewHeight.
	 */
	public void onInit(int frameWidth, int frameHeight) {
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		releaseFramebuffers();

		// releaseFramebuffers has just reset this to -1, so this branch runs on every call and
		// both framebuffers are rebuilt at the new size.
		if (fboTextures[0] == -1) {
			fboIds = new int[2];
			GLES20.glGenFramebuffers(2, fboIds, 0);

			fboTextures[0] = FrameBufferUtil.createTexture(GLES20.GL_TEXTURE_2D);
			FrameBufferUtil.allocateTexture(fboTextures[0], GLES20.GL_TEXTURE_2D, previewHeight, previewWidth);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);

			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					fboTextures[0], 0);
			fboTextures[1] = FrameBufferUtil.createTexture(GLES20.GL_TEXTURE_2D);
			FrameBufferUtil.allocateTexture(fboTextures[1], GLES20.GL_TEXTURE_2D, this.frameWidth, this.frameHeight);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[1]);

			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					fboTextures[1], 0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);

			// The renderer draws the preview into the index 0 framebuffer and GIF frames into the
			// index 1 framebuffer, which the recorder takes as its source.
			setEngineSize(fboIds[0], fboTextures[0]);
			setEngineViewport(fboIds[1], fboTextures[1], this.frameWidth, this.frameHeight);
			stickerEngine.prepareBuffers();

		}
		if (loggable) {
			Log.d(TAG, "onInit : " + frameWidth + "x" + frameHeight);
		}
	}

	/**
	 * 对瞬时静态图做处理
	 * 
	 */
	public synchronized byte[] processARGB(byte[] originalPixel, int width, int height) {
		if (!initialized) {
			Log.e(TAG, "not init yet.");
			return originalPixel;
		}
		stickerEngine.reinitDetector();
		// Detection width is capped at 1000. For example, a 2000x1500 image gives bw 1000, scale
		// 0.5 and sh 750, while widths under 1000 keep scale 1 and skip resampling.
		int bw = 1000;
		if (width < 1000) {
			bw = width;
		}
		float scale = bw * 1.0f / width;
		int sh = (int) (height * scale);

		byte[] scaleArgb = (scale == 1) ? originalPixel : StickerApi.scaleARGB(originalPixel, width, height, bw, sh);

		Bitmap copy = Bitmap.createBitmap(bw, sh, Bitmap.Config.ARGB_8888);
		// The bitmap expects packed 4-byte pixels, so scaleArgb must hold at least bw*sh*4 bytes.
		copy.copyPixelsFromBuffer(ByteBuffer.wrap(scaleArgb));
		FaceDetectApi.faceDetectBitmap(copy, 3, 0);
		FaceInfo[] temp = FaceDetectApi.faceDetectBitmap(copy, 3, 0);
		FaceInfo[] faceInfos = temp;
		// Landmarks found on the downscaled image are divided by scale to map them back; for
		// example, x 300 at scale 0.5 becomes 600.
		if (scale != 1) {
			if (faceInfos != null && faceInfos.length > 0) {
				for (int i = 0; i < faceInfos.length; i++) {
					for (int j = 0; j < faceInfos[i].points.length; j++) {
						faceInfos[i].points[j] = faceInfos[i].points[j] / scale;
					}
				}
			}
			copy.recycle();
		}
		stickerEngine.reinitDetector();
		// Renders on the full-size original pixels, not on the scaled copy.
		return stickerEngine.processArgb(originalPixel, width, height, faceInfos);
	}

	/**
	 * 对瞬时静态图做处理
	 * 
	 */
	public byte[] processARGB_track(byte[] originalPixel, int width, int height) {
		if (!initialized) {
			Log.e(TAG, "not init yet.");
			return originalPixel;
		}
		// Converts to NV21 with a row stride of width*4 bytes and detects at full resolution,
		// without the scaling or synchronization that processARGB uses.
		byte[] yuvbuffer = YuvEncodeJni.getInstance().Argb2Yuv(originalPixel, width, height, width * 4,
				ImageFormat.NV21);
		FaceInfo[] faceInfos = FaceDetectApi.faceDetectYUV(yuvbuffer, width, height, 0);
		return stickerEngine.processArgb(originalPixel, width, height, faceInfos);
	}

	/**
	 * 对瞬时静态图做处理
	 * 
	 */
	public byte[] processARGB(byte[] originalPixel, int width, int height, FaceInfo[] faceInfos) {
		// Skips the initialized check and detection, because the caller supplies the face data.
		return stickerEngine.processArgb(originalPixel, width, height, faceInfos);
	}

	/**
	 * 对瞬时静态图做处理
	 * 
	 */
	public byte[] processNV21(byte[] na21, int width, int height) {
		// Round trip from NV21 to ARGB and back; if not initialized, processARGB returns the ARGB
		// copy unchanged and that copy is re-encoded.
		byte[] argb = YuvEncodeJni.getInstance().Yuv2Rgb(na21, ImageFormat.NV21, width, height, 0);
		byte[] out_data = processARGB(argb, width, height);
		return YuvEncodeJni.getInstance().Argb2Yuv(out_data, width, height, width * 4, ImageFormat.NV21);
	}

	/**
	 * 对瞬时静态图做处理
	 * 
	 */
	public byte[] processNV21_track(byte[] na21, int width, int height) {
		if (!initialized) {
			Log.e(TAG, "not init yet.");
			return na21;
		}
		byte[] argb = YuvEncodeJni.getInstance().Yuv2Rgb(na21, ImageFormat.NV21, width, height, 0);
		// Detection reads the original NV21 bytes, and the ARGB copy is used only for rendering.
		FaceInfo[] faceInfos = FaceDetectApi.faceDetectYUV(na21, width, height, 0);
		byte[] out_data = stickerEngine.processArgb(argb, width, height, faceInfos);

		return YuvEncodeJni.getInstance().Argb2Yuv(out_data, width, height, width * 4, ImageFormat.NV21);
	}

	/**
	 * Deletes GL objects through releaseFramebuffers, so run it on the GL thread; clearing
	 * initialized makes later draw and detect calls pass their input through.
	 */
	public void release() {
		stickerEngine.release();
		Blink.destroy();
		// Mirrors initEngine, which only creates the detector when noInnerFace is false.
		if (!noInnerFace) {
			FaceDetectApi.faceDetectDestroy();
		}
		Aw3dApi.AW3DDestroy();
		initialized = false;
		orientationManager.stop();
		releaseFramebuffers();
		gifEncoder.destroy();
		if (loggable) {
			Log.d(TAG, "StickerManager release");
		}
	}

	/**
	 * 设置数据源的rotation
	 */
	public void setCameraInfo(int cameraInfo) {
		// Rotation is recomputed at once from the last sensor reading instead of waiting for the
		// next orientation change.
		this.cameraInfo = cameraInfo;
		stickerEngine.setCameraFacing(cameraInfo);
		stickerEngine.setRotation(computeRotation(cameraInfo, orientationManager.getCurrentOrientation()));

		if (loggable) {
			Log.d(TAG, "setCameraInfo : " + cameraInfo);
		}
	}

	public void setGifListener(OnGifEncodeListener gifEncodeListener) {
		gifEncoder.setListener(gifEncodeListener);

		if (loggable) {
			Log.d(TAG, "setGifListener");
		}
	}

	public void setGifMaxSeconds(int sec) {
		gifEncoder.setMaxDuration(sec);
		if (loggable) {
			Log.d(TAG, "setGifMaxSeconds : " + sec);
		}
	}

	/**
	 * 
	 * @param play
	 *            是否播放声音
	 * 
	 */
	public void setPlaySound(boolean play) {
		stickerEngine.setTrackingEnabled(play);
		if (loggable) {
			Log.d(TAG, "setPlaySound : " + play);
		}
	}

	/**
	 * 
	 * @param data
	 *            cpu data
	 * 
	 */
	public void setPreviewData(byte[] data) {
		stickerEngine.pushFrame(data);
	}

	/**
	 * 
	 * @param faceInfos
	 *            人脸信息
	 */
	public void setPreviewFaceInfo(FaceInfo[] faceInfos, int frameWidth, int frameHeight) {
		// Ignored unless noInnerFace is set.
		if (noInnerFace)
			stickerEngine.submitFaces(faceInfos, frameWidth, frameHeight);
	}

	public void setPreviewSize(int width, int height) {
		stickerEngine.setSize(width, height);
		this.previewWidth = width;
		this.previewHeight = height;

		if (loggable) {
			Log.d(TAG, "setPreviewSize : " + width + "x" + height);
		}
	}

	public int setStickerPath(String path) {

		if (loggable) {
			Log.d(TAG, "setStickerPath : " + path);
		}
		return stickerEngine.loadModel(path);
	}

	public void setSync(boolean sync) {
		stickerEngine.setPreviewMode(sync);
		if (loggable) {
			Log.d(TAG, "setSync : " + sync);
		}
	}

	public void setTypeListener(StickerListener typeListener) {
		stickerEngine.setListener(typeListener);
		if (loggable) {
			Log.d(TAG, "setTypeListener");
		}
	}

	/**
	 * Starts a new recording.
	 * 
	 */
	public boolean startGif() {
		// Returns false without recording while FaceStickerRenderer reports no model path, whether
		// null or empty.
		if (TextUtils.isEmpty(FaceStickerRenderer.getModelPath()))
			return false;

		gifEncoder.start3();
		if (loggable) {
			Log.d(TAG, "startGif");
		}
		return true;
	}

	/**
	 * Stops the recording.
	 * 
	 */
	public void stopGif() {
		gifEncoder.stop(true);
		if (loggable) {
			Log.d(TAG, "stopGif");
		}
	}

	private void initFrameBufferData() {

		fboTextures[0] = -1;
		fboTextures[1] = -1;
	}

	private void releaseFramebuffers() {

		// Checks only index 0, because both handles are always set and cleared together.
		if (fboTextures[0] != -1) {
			GLES20.glDeleteFramebuffers(2, fboIds, 0);
			GLES20.glDeleteTextures(2, fboTextures, 0);
			fboTextures[0] = -1;
			fboTextures[1] = -1;
		}
	}

	/**
	 * Maps sensor degrees and camera facing to a FACE_* code; for example, the front camera at 450
	 * degrees gives 450 % 360 = 90, which is FACE_DOWN. Unlisted values fall to the default case,
	 * including negatives such as -90, whose remainder stays -90.
	 */
	private int computeRotation(int cameraInfo, int deviceOrientation) {

		if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo) {
			switch (deviceOrientation % 360) {
			case 90:
				return FACE_DOWN;
			case 180:
				return FACE_LEFT;
			case 270:
				return FACE_UP;
			case 0:
			default:
				return FACE_RIGHT;
			}
		} else {
			// The back camera differs from the front only at 0 and 180, where FACE_LEFT and
			// FACE_RIGHT are swapped.
			switch (deviceOrientation % 360) {
			case 0:
				return FACE_LEFT;
			case 90:
				return FACE_DOWN;
			case 270:
				return FACE_UP;
			case 180:
			default:
				return FACE_RIGHT;
			}
		}

	}

	private void setEngineSize(int previewId, int previewTid) {
		stickerEngine.setTextureIds(previewId, previewTid);
	}

	private void setEngineViewport(int gifId, int gifTid, int width, int height) {
		stickerEngine.setOutputTarget(gifId, gifTid, width, height);
		// The recorder takes the framebuffer id, not the texture id, as its source.
		gifEncoder.setSourceTexture(gifId);
	}

	private void initEngine(final Context context) {
		// When the model files already exist, setup runs synchronously on the calling thread.
		if (ModelFileManager.isReady(context)) {
			Blink.init(ModelFileManager.getModelDir(context));
			if (!noInnerFace)
				FaceDetectApi.faceDetectInit(ModelFileManager.getModelDir(context), 3);
			initialized = true;

			if (loggable) {
				Log.d(TAG, "StickerManager init");
			}
		} else {
			// 模型未就绪时在后台线程中准备后再初始化
			new Thread((new Runnable() {
				public void run() {
					// Prepares the model files first, because both initializers below load from
					// the model directory.
					new ModelFileManager().prepare(context);
					Blink.init(ModelFileManager.getModelDir(context));
					if (!noInnerFace)
						FaceDetectApi.faceDetectInit(ModelFileManager.getModelDir(context), 3);
					// Set last, so drawing and processing stay in pass-through mode until both
					// initializers finish.
					initialized = true;

					if (loggable) {
						Log.d(TAG, "StickerManager init");
					}

				}
			})).start();
		}
		// Runs immediately in both branches, before any background preparation completes.
		Aw3dApi.AW3DInit();
		StickerApi.getVersion();
	}
}
