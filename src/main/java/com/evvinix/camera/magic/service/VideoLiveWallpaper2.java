/*
 * A second live wallpaper service with the same behaviour as VideoLiveWallpaper under its own
 * component name. On surface creation it reads the stored path from inter-process preferences and
 * URL-decodes it. It then takes a thumbnail bitmap from ImgUtils, scales it to the screen and
 * draws it once. Its picker helper preselects this component in the system chooser.
 */
package com.evvinix.camera.magic.service;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.evvinix.common.lib.utils.ImgUtils;
import com.evvinix.common.lib.utils.SPUtil;
import com.evvinix.common.lib.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoLiveWallpaper2 extends WallpaperService {
    public static final String tag = VideoLiveWallpaper2.class.getSimpleName();

    @Override
    public Engine onCreateEngine() {
        // A new engine per call; each one reads the path when its own surface is created.
        return new VideoEngine2();
    }

    public class VideoEngine2 extends Engine {


        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.e(tag, "onVisibilityChanged");
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Log.e(tag, "onCreate");
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.e(tag, "onSurfaceChanged");
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            Log.e(tag, "onSurfaceCreated");
            // A null path ends the method before any canvas is locked, leaving the surface blank.
            String path = SPUtil.getInterProcess().getString("path");
            if (path == null) {
                return;
            }
            try {
                // Decoding maps escapes such as %2F back to "/"; the UTF-8 charset always exists,
                // so the catch is not reached in practice.
                path = URLDecoder.decode(path, "UTF-8");
                Log.d(tag, "path1 ================" + path);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();

            }
            Bitmap backBitmap = ImgUtils.getVideoThumbnail(path.replace("file://", ""));
            // A missing frame leaves the bitmap null. Otherwise the bitmap is resized to screen width by
            // height.
            if (backBitmap != null) {
                backBitmap = ImgUtils.extractThumbnail(backBitmap, (int) UIUtils.getScreenWidth(VideoLiveWallpaper2.this.getApplicationContext()), UIUtils.getScreenHeight(VideoLiveWallpaper2.this.getApplicationContext()));
            }
            // A null canvas means the surface could not be locked, so the frame is neither drawn
            // nor posted.
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                if (backBitmap != null) {
                    canvas.drawBitmap(backBitmap, 0, 0, null);
                }
                // Unlocking runs whether or not a bitmap was drawn, which every successful
                // lockCanvas requires.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            Log.e(tag, "onSurfaceDestroyed");
        }
    }

    public static void startLiveWallpaperPicker(Activity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, VideoLiveWallpaper2.class));
        // The result comes back to the activity's onActivityResult under request code 777.
        activity.startActivityForResult(intent, 777);
    }
}
