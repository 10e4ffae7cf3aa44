/*
 * Runs the age-guess screen on top of the shared combine activity. While the view is set up, it
 * checks that every asset under FaceModel has a copy of the same size in the face-model directory;
 * if any file is missing or differs, it copies over the absent or mismatched files. It then lays a
 * PictureConfirm view for the intent's url over the drawing frame and schedules message 3 on the
 * base handler. initData hides the sticker, template and back views and starts the loading screen.
 * Callback messages resize the frame or report that no face was found, and back press tears down
 * the overlay, its bitmap and the face-detection engine.
 */
package com.evvinix.camera.magic.ui.combine;

import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syronix.android.FaceDetectApi;
import com.evvinix.common.lib.utils.PlusFaceModelUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：AI测年龄
 */
public class AgeGuessActivity extends CameraBaseActivity {
    public PictureConfirm pictureConfirm;

    @Override
    public void initView() {
        super.initView();
        // 检查人脸模型文件是否已拷贝且完整
        AssetManager assets = getAssets();
        // Starts true, so an empty FaceModel asset folder counts as present and nothing is copied.
        boolean modelExists = true;
        InputStream stream = null;
        try {
            String[] names = assets.list("FaceModel");
            for (String name : names) {
                File file = new File(PlusFaceModelUtil.getFaceModelPath(this) + "/" + name);
                if (!file.exists()) {
                    modelExists = false;
                    break;
                }
                stream = assets.open("FaceModel/" + name);
                // The asset stream's available() count is taken as the asset's size; any
                // difference from the copied file's length marks the model incomplete.
                if (stream.available() != file.length()) {
                    modelExists = false;
                    break;
                }
                // Closing and nulling here means the finally block only closes a stream left open
                // by a break or an exception.
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            Log.w("PlusFaceModelUtil", "isFaceModleExists e:" + e);
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // 拷贝文件
        if (!modelExists) {
            PlusFaceModelUtil util = new PlusFaceModelUtil();
            String modelPath = PlusFaceModelUtil.getFaceModelPath(this);
            File modelDir = new File(modelPath);
            if (!modelDir.exists() && !modelDir.mkdirs()) {
                Log.w("PlusFaceModelUtil", "mkdirs error");
            }
            AssetManager copyAssets = getAssets();
            try {
                String[] names = copyAssets.list("FaceModel");
                for (String name : names) {
                    File target = new File(modelPath + File.separator + name);
                    InputStream input = copyAssets.open("FaceModel" + File.separator + name);
                    // Copies only entries that are absent or differ in size, so matching files are
                    // kept; for those, the opened stream is closed here instead.
                    if (!target.exists() || input.available() != target.length()) {
                        util.copyFile(input, target);
                    } else {
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            pictureConfirm = new PictureConfirm(this, url);
            mDrawImage.addView(pictureConfirm.root, 1);
        }
        // Message 3 forces the progress bar to 100 and hides the loading layout four seconds from
        // now, whatever the progress loop has reached.
        handler.sendEmptyMessageDelayed(3, 4000);
    }

    /**
     * Base setup runs first so the adapters exist before startLoading reads the selected template.
     */
    @Override
    public void initData() {
        super.initData();
        mStickerView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mBackView.setVisibility(View.GONE);
        startLoading();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 900) {
            // Gives the drawing frame the overlay's layout width and height; this expects
            // pictureConfirm to exist, which requires a non-empty url.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDrawImage.getLayoutParams();
            ViewGroup.LayoutParams lpp = pictureConfirm.root.getLayoutParams();
            lp.width = lpp.width;
            lp.height = lpp.height;
            mDrawImage.setLayoutParams(lp);
        } else if (msg.what == 901) {
            Toast.makeText(this, "未能检测到人像", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Without an overlay, only the base back handling runs, and that may still show the
        // confirm dialog.
        if (pictureConfirm != null) {
            mDrawImage.removeView(pictureConfirm.root);
            if (pictureConfirm.faceBitmap != null) {
                pictureConfirm.faceBitmap.recycle();
            }
            FaceDetectApi.faceDetectDestroy();
            pictureConfirm = null;
        }
        super.onBackPressed();
    }
}
