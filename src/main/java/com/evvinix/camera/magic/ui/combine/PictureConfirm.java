/*
 * Inflates a picture layout, then on a new background thread starts face detection, loads the
 * image from imagePath, shows it, and runs detection on it. When detection returns an array, a
 * mutable copy of the image and an age and gender label are posted for display, and message 900
 * goes to the shared HandlerManager handler. A null result sends message 901 instead. View changes
 * are posted through picView so that they run on the UI thread.
 */
package com.evvinix.camera.magic.ui.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.android.FaceDetectApi;
import com.syronix.android.util.FaceInfo;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.manager.HandlerManager;
import com.evvinix.common.lib.utils.ImgUtils;
import com.evvinix.common.lib.utils.PlusFaceModelUtil;

public class PictureConfirm {
    public ImageView picView;
    public TextView ageText;
    public RelativeLayout root;

    /**
     * Written by the worker thread and read in the runnable posted to picView.
     */
    public Bitmap faceBitmap;


    public PictureConfirm(final Context context, final String imagePath) {
        // Inflated with no parent, so nothing appears until the caller adds root to a view
        // hierarchy.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.picture_layout, null);
        picView = (ImageView) root.findViewById(R.id.pic);
        ageText = (TextView) root.findViewById(R.id.tv_age);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceDetectApi.faceDetectInit(PlusFaceModelUtil.getFaceModelDir(context), 9);
                faceBitmap = ImgUtils.loadBitmap(imagePath);
                picView.post(new Runnable() {
                    @Override
                    public void run() {
                        picView.setImageBitmap(faceBitmap);
                    }
                });
                FaceInfo[] infos = FaceDetectApi.faceDetectBitmap(faceBitmap, 4, 0);
                Log.e("PictureConfirm", "pic infos : " + (infos != null ? infos.length : -1));
                if (infos != null) {
                    final Bitmap bitmap = faceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.rgb(0, 255, 0));
                    paint.setTextSize(faceBitmap.getWidth() * 36f / 1080f);
                    paint.setStrokeWidth(faceBitmap.getWidth() * 6f / 1080f);
                    // A one-element array, so the lambda below can capture it while the loop
                    // assigns its element.
                    final String[] content={""};
                    for (FaceInfo info : infos) {
                        int age = info.age;
                        int gender = info.gender;
                        // Age picks the band (below 13, 13–19, 20–30, 31–49, 50 and up), and
                        // gender 1 picks the first label of each pair while any other value picks
                        // the second; for example, age 25 with gender 0 gives the third band's
                        // second label, two spaces and "25".
                        content[0] = age < 13 ? ((gender == 1 ? "小萝莉" : "小正太")+"  "+age) : age < 20 ? ((gender == 1 ? "美少女" : "美少年")+"  "+age) :
                                age < 31 ? ((gender == 1 ? "活力女神" : "潜力男神")+"  "+age) :
                                        age < 50 ? ((gender == 1 ? "魅力女神" : "魅力男神")+"  "+age) : ((gender == 1 ? "女神" : "萌叔")+"  "+age);
                    }
                    picView.post(() -> showResult(content, bitmap));
                } else {
                    showErrorTips();
                }
            }
        }).start();
    }

    private void showErrorTips() {
        HandlerManager.getInstance().handler.sendEmptyMessage(901);
    }

    private void showResult(String[] content, Bitmap bitmap){
        ageText.setText(content[0]);
        picView.setImageBitmap(bitmap);
        HandlerManager.getInstance().handler.sendEmptyMessage(900);
    }
}
