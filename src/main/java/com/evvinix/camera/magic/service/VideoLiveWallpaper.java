/*
 * Live wallpaper service that paints one still image rather than playing anything. When a surface
 * is created, it reads a stored path from inter-process preferences and URL-decodes it. It then
 * gets a thumbnail bitmap from ImgUtils for that path, scales it to the screen size and draws it
 * once. Visibility and size changes only log. startLiveWallpaperPicker opens the system
 * live-wallpaper chooser with this service preselected.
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

public class VideoLiveWallpaper extends WallpaperService {

    public static final String tag = VideoLiveWallpaper.class.getSimpleName();

    @Override
    public Engine onCreateEngine() {
        // Each call returns a fresh engine, and each engine reads the path again when its own
        // surface is created.
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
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
            // With no stored path the method returns before locking the canvas, so the surface
            // stays undrawn.
            String path  = SPUtil.getInterProcess().getString("path");
            if (path == null) {
                return;
            }
            try {
                // UTF-8 is always supported, so the catch does not run in practice; decoding
                // turns, for example, %20 back into a space.
                path = URLDecoder.decode(path, "UTF-8");
                Log.d(tag, "path1 ================" + path);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            Bitmap backBitmap = ImgUtils.getVideoThumbnail(path.replace("file://", ""));
            // Nothing is drawn when no frame could be read. Otherwise the frame is
            // resized to the screen width and height before being drawn at 0,0.
            if (backBitmap != null) {
                backBitmap = ImgUtils.extractThumbnail(backBitmap, (int) UIUtils.getScreenWidth(VideoLiveWallpaper.this.getApplicationContext()), UIUtils.getScreenHeight(VideoLiveWallpaper.this.getApplicationContext()));
            }
            // lockCanvas can return null when the surface is not ready, in which case nothing is
            // drawn or posted.
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                if (backBitmap != null) {
                    canvas.drawBitmap(backBitmap, 0, 0, null);
                }
                // Posting happens even without a bitmap, because every locked canvas has to be
                // unlocked.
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
                new ComponentName(activity, VideoLiveWallpaper.class));
        // Request code 777 is what the calling activity receives in onActivityResult.
        activity.startActivityForResult(intent, 777);
    }
}
