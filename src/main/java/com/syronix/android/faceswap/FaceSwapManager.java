/*
 * Coordinates a still-image face swap. A model bitmap and a people bitmap each go through face
 * detection. Once both have faces, the selected model face's points and the registered people face
 * go to the FaceSwapper singleton for an asynchronous swap. Either setter may come first, and the
 * one that arrives second starts the swap. Events reach the SwapListener, and clear tears down the
 * bitmaps, the detector, the 3D engine and the swapper together.
 */
package com.syronix.android.faceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.faceswap.util.ModelHelper;
import com.syronix.android.util.FaceInfo;

public class FaceSwapManager {

    public static final String TAG = "FaceSwapManager";

    public Bitmap model;
    public Bitmap people;
    public FaceInfo[] modelPts;
    public FaceInfo[] peoplePts;

    public int modelIndex;
    public int peopleIndex;

    /**
     * clear sets this to null. Late swap callbacks are then dropped, because the anonymous
     * callback reads this field only when it fires.
     */
    public SwapListener listener;

    /**
     * The swapper is a singleton, so every new manager re-initializes the shared engine and resets
     * its model weight to 0.5.
     */
    public FaceSwapManager(SwapListener listener) {
        this.listener = listener;
        resetEngine();
        FaceSwapper.getInstance().setModelWeight(0.5f);
        Log.w(TAG,"jar version : SYRONIX_FACESWAP_V2.2.2");
        Log.w("3dapi","3dapi version : SYRONIX_3DAPI_V1.0.5");
    }

    /**
     * write model info
     */
    public void setModel(Bitmap model) {

        // The previous model bitmap is recycled before it is replaced, so callers must not keep
        // using it afterwards.
        if (this.model != null && !this.model.isRecycled())
            this.model.recycle();

        this.model = model;

        FaceInfo[] fs = FaceDetectApi.faceDetectBitmap(model, 3, 0);

        onModelDetected(fs, 0);
    }


    /**
     * Skips detection and wraps the supplied points in a single FaceInfo, so index 0 is the only
     * model face.
     */
    public void setModel(Bitmap model, float[] pts) {

        if (this.model != null && !this.model.isRecycled())
            this.model.recycle();

        this.model = model;

        FaceInfo fs = new FaceInfo();
        fs.points = pts;

        onModelDetected(new FaceInfo[]{fs}, 0);

    }

    public void setPeople(Bitmap people) {

        this.people = people;
        FaceInfo[] fs = FaceDetectApi.faceDetectBitmap(people, 3, 0);

        this.peoplePts = fs;

        onPeopleDetected(fs, 0);
    }

    private void startSwap() {
        // Finding no model face reports error code 4 too.
        if (this.modelPts == null || this.modelPts.length <= 0) {
            if (listener != null)
                listener.onSwapFail(4);
            return;
        }

        if (listener != null)
            listener.onSwapStart();


        FaceSwapper.getInstance().setMode(1);
        // Only the model side is passed here, using the currently selected face; the people face
        // was registered earlier through setFaceInfo.
        FaceSwapper.getInstance().swapAsync(model,people, modelPts[modelIndex].points, new SwapCallback() {
            @Override
            public void onSwapOver(Bitmap result) {
                if (listener != null)
                    listener.onSwapOver(result);
            }

            @Override
            public void onSwapFail(int errorCode) {
                if (listener != null)
                    listener.onSwapFail(errorCode);
            }
        });

    }


    /**
     * sdk init
     */

    public void init(final Context context) {
        initModels(context);
    }

    /**
     * init model files
     */
    private void initModels(final Context context){
        // If model files are missing, they are copied on a new thread and initOver fires on that
        // thread; otherwise setup and initOver run on the caller's thread.
        if(!ModelHelper.isModelReady(context)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ModelHelper mh = new ModelHelper();
                    mh.copyModels(context);

                    FaceDetectApi.faceDetectInit(ModelHelper.getModelDir(context), 3);
                    Aw3dApi.AW3DInit();

                    if (listener != null)
                        listener.initOver();
                }
            }).start();
        }else{
            FaceDetectApi.faceDetectInit(ModelHelper.getModelDir(context), 3);

            Aw3dApi.AW3DInit();

            if(listener != null)
                listener.initOver();
        }
    }

    private void onModelDetected(FaceInfo[] faceInfos, int index) {

        this.modelPts = faceInfos;
        modelIndex = index;


        // Without people faces the model is only stored; a later setPeople call starts the swap.
        if (this.people == null || this.peoplePts == null || this.peoplePts.length <= 0)
            return;

        startSwap();
    }


    private void onPeopleDetected(FaceInfo[] faceInfos, int index) {
        this.peoplePts = faceInfos;
        peopleIndex = index;

        // A people image with no detected face fails with code 4 before anything is registered
        // with the swapper.
        if (this.people == null || this.peoplePts == null || this.peoplePts.length <= 0) {
            if (listener != null)
                listener.onSwapFail(4);
            return;
        }
        FaceSwapper.getInstance().setFaceInfo(this.peoplePts[index], people);

        // modelPts is non-null only after a setModel call, so people that arrive first wait here
        // for the model.
        if (this.model == null || this.modelPts == null)
            return;


        startSwap();

    }


    public void clear() {
        if (this.model != null && !this.model.isRecycled())
            this.model.recycle();

        if (this.people != null && !this.people.isRecycled())
            this.people.recycle();

        listener = null;
        modelPts = null;
        peoplePts = null;

        // The detector and the 3D engine are destroyed as well, so init must run again before any
        // manager detects faces.
        releaseResources();
    }

    private void resetEngine() {
        FaceSwapper.getInstance().init();
    }

    /**
     * Wraps the index into range. For example, 5 with 3 model faces selects face 2. The choice
     * takes effect on the next swap and does not start one.
     */
    public void changeModel(int index) {
        if (this.modelPts != null && this.modelPts.length > 0)
            modelIndex = index % this.modelPts.length;
    }

    /**
     * Unlike changeModel, the new people face is handed to the swapper at once.
     */
    public void changePeople(int index) {
        if (this.peoplePts != null && this.peoplePts.length > 0) {
            peopleIndex = index % this.peoplePts.length;
            FaceSwapper.getInstance().setFaceInfo(this.peoplePts[peopleIndex], people);
        }
    }

    private void releaseResources() {
        FaceSwapper.getInstance().release();
        FaceDetectApi.faceDetectDestroy();
        Aw3dApi.AW3DDestroy();
    }

    public Bitmap getModel() {
        return this.model;
    }

    public Bitmap getPeople() {
        return this.people;
    }

    public FaceInfo[] getModelPts() {
        return modelPts;
    }

    public FaceInfo[] getPeoplePts() {
        return peoplePts;
    }

    public void setFastSwap(boolean hasCenterPt,int destEyeInside){
        FaceSwapper.getInstance().setFixedSize(hasCenterPt,destEyeInside);
    }

    public interface SwapListener {
        void initOver();

        void onSwapStart();

        void onSwapFail(int errorCode);

        void onSwapOver(Bitmap bmp);
    }
}
