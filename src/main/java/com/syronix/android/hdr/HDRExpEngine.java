/*
 * Turns preview statistics and capture metadata into per-bracket EV values and, for face captures,
 * exposure results from a pluggable calculator. The shared instance needs setAECompensationRange
 * and createExposureCaculator first. hdrHist, fed preview frames, refreshes luma statistics.
 * startCapture snapshots those statistics together with the capture's exposure time and
 * sensitivity. process is then called once per bracket to pick the EV from HDRConfig and that
 * snapshot. When setDumpFilePath finds a dump marker, process writes text records named by the
 * timestamp that startCapture sets, and dumpPreviewData writes a JPEG under the same name.
 */
package com.syronix.android.hdr;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.util.Log;
import android.util.Range;

import com.syronix.android.hdr.strategy.ExposureCaculatorFactory;
import com.syronix.android.hdr.strategy.IExposureCaculator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 主要实现Metadata参数转换，曝光流程控制
 * 通过Metadata参数及控制参数，来进行AE流程控制
 * 算法引擎-曝光
 */
public class HDRExpEngine {
    /**
     * TAG
     */
    public static final String TAG = "HDRExpEngine";
    /**
     * instance
     */
    public static volatile HDRExpEngine instance;
    /**
     * exposure
     */
    public int mCurEV;
    /**
     * exposure max
     */
    public int mCurMaxExposure = -1;
    /**
     * exposure min
     */
    public int mCurMinExposure = -1;


    /**
     * mMaxExposureCompensation
     */
    public int mMaxExposureCompensation;
    /**
     * mMinExposureCompensation
     */
    public int mMinExposureCompensation;


    public long exposureTime;
    public int sensitivity;
    public int postRawSensitivityBoost;

    /**
     * The mCur* fields are the snapshot startCapture takes of the values hdrHist keeps
     * overwriting, so every bracket of one capture uses the same frame's statistics.
     */
    public float mCurHighlightPercent;
    public float mCurLowlightPercent;
    public int mCurMeanLuma;
    public float mHighlightPercent;
    public float mLowlightPercent;
    public int mMeanLuma;
    public int mSceneDetectMode;
    public int mCurSceneDetectMode;

    public boolean mHasFace;

    /**
     * The latest frame from hdrHist is kept by reference only; startCapture passes this reference
     * on to currentPreviewData.
     */
    public byte[] previewData;
    public int previewDataWidth;
    public int previewDataHeight;

    public byte[] currentPreviewData;
    public int currentPreviewDataWidth;
    public int currentPreviewDataHeight;

    /**
     * False until setDumpFilePath finds the marker, so no dump files are written before that call.
     */
    public boolean mIsDumpFile;

    public String mDumpFileTitle;


    public  String mDumpFilePath = Environment.getExternalStorageDirectory()
            .getPath() + "/hdr/";


    /**
     * Must run before process; with both bounds still 0, the clamps force every min and max
     * bracket to 0.
     */
    public void setAECompensationRange(Range<Integer> range) {
        Log.i(TAG, "setAECompensationRange = " + range);
        mMaxExposureCompensation = range.getUpper();
        mMinExposureCompensation = range.getLower();
    }





    /**
     * Null until createExposureCaculator runs; startCapture, face brackets in process and the
     * result getters call it unchecked.
     */
    public IExposureCaculator exposureCaculator;

    public void createExposureCaculator(boolean isFront) {
        exposureCaculator = isFront ?
                ExposureCaculatorFactory.createFrontExposureCaculator()
                : ExposureCaculatorFactory.createExposureCaculator();
    }


    /**
     * Treats data as a 4:2:0 YUV frame whose first two thirds is luma: 640x480 gives 460800 bytes
     * and len 307200. Luma of 254 or more counts as highlight and below 48 as lowlight.
     */
    public synchronized void hdrHist(byte[] data, int w, int h) {
        previewData = data;
        previewDataWidth = w;
        previewDataHeight = h;

        int highlightCount = 0;
        int lowlightCount = 0;

        // The int sum stays in range while len is under about 8.4 million, as each term is at most
        // 255.
        int lumaSum = 0;
        int len = data.length * 2 / 3;
        for (int i = 0; i < len; i++) {
            if ((data[i] & 0xFF) >= 254) {
                highlightCount++;
            }

            if ((data[i] & 0xFF) < 48) {
                lowlightCount++;
            }

            lumaSum += (data[i] & 0xFF);
        }

        // Empty data gives len 0: the ratios become NaN and the integer mean throws
        // ArithmeticException.
        mHighlightPercent = 1.0f * highlightCount / len;
        mLowlightPercent = 1.0f * lowlightCount / len;
        mMeanLuma = lumaSum / len;
    }

    /**
     * Synchronized with hdrHist so the snapshot never mixes values from two frames.
     */
    public synchronized void startCapture(long exposuretime, int sensitivity, int postRawSensitivityBoost,
                                          boolean hasFace) {
        this.exposureTime = exposuretime;
        this.sensitivity = sensitivity;
        this.postRawSensitivityBoost = postRawSensitivityBoost;

        mCurLowlightPercent = mLowlightPercent;
        mCurHighlightPercent = mHighlightPercent;
        mCurMeanLuma = mMeanLuma;
        mCurSceneDetectMode = mSceneDetectMode;
        mHasFace = hasFace;

        exposureCaculator.setPara(exposuretime, sensitivity, postRawSensitivityBoost,
                mCurLowlightPercent, mCurHighlightPercent, mCurMeanLuma, hasFace);

        long curTime = System.currentTimeMillis();
        Date dt = new Date(curTime);
        mDumpFileTitle = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(dt);

        Log.d(TAG, "startCapture mCurHighlightPercent = " + mCurHighlightPercent
                + "     mCurMeanLuma = " + mCurMeanLuma);

        // Only the reference is taken, so the dump shows whatever the array holds when
        // dumpPreviewData runs.
        currentPreviewData = previewData;
        currentPreviewDataWidth = previewDataWidth;
        currentPreviewDataHeight = previewDataHeight;
    }

    /**
     * Encodes the snapshot as NV21 into a quality-100 JPEG named dir + title + "_preview.jpg". It
     * returns early before any snapshot exists or when a dimension is 0. A missing directory is
     * printed and swallowed.
     */
    public void dumpPreviewData() {

        if (currentPreviewData == null
                || currentPreviewDataWidth == 0
                || currentPreviewDataHeight == 0) {
            return;
        }

        YuvImage yuv = new YuvImage(currentPreviewData, ImageFormat.NV21,
                currentPreviewDataWidth, currentPreviewDataHeight, null);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(mDumpFilePath + mDumpFileTitle + "_preview.jpg"));
            yuv.compressToJpeg(new Rect(0, 0, currentPreviewDataWidth, currentPreviewDataHeight),
                    100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the sign of bracketEv picks the level: 0 takes HDRConfig.mMidExposure unchanged,
     * positive goes through getMaxExposure and negative through getMinExposure. Its magnitude
     * reaches only the calculator.
     */
    public void process(int bracketEv, boolean hasFace) {
        if (bracketEv == 0) {
            mCurEV = getMidExposure();
        } else if (bracketEv > 0) {
            mCurEV = getMaxExposure();
        } else {
            mCurEV = getMinExposure();
        }


        // Only face captures pass through the calculator; dumpParaFile likewise adds calculator
        // results only when hasFace is true.
        if (hasFace) {
            exposureCaculator.process(bracketEv);
        }

        if (mIsDumpFile) {
            if (bracketEv > 0) {
                dumpParaFile("_EV+.txt", hasFace);
            } else if (bracketEv < 0) {
                dumpParaFile("_EV-.txt", hasFace);
            } else {
                dumpParaFile("_EV.txt", hasFace);
            }
        }
    }

    /**
     * Dumping turns on only if an entry named dump exists directly under filePath, which must end
     * with a separator: "dir/" checks "dir/dump".
     */
    public void setDumpFilePath(String filePath) {
        mDumpFilePath = filePath;
        mIsDumpFile = new File(mDumpFilePath + "dump").exists();

        Log.w(TAG, "setDumpFilePath" + filePath +
                ", mIsDumpFile = " + mIsDumpFile);
    }

    public boolean isDump() {
        return mIsDumpFile;
    }

    /**
     * Open and write failures become RuntimeException, so a failed dump propagates out of process.
     */
    public static void dumpFile(String fileName, byte[] data) {
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(fileName);
        } catch (IOException ioe) {
            throw new RuntimeException("Unable to create output file " + fileName, ioe);
        }
        try {
            outStream.write(data);
            outStream.close();
        } catch (IOException ioe) {
            throw new RuntimeException("failed writing data to file " + fileName, ioe);
        }
    }

    private void dumpExposureInfo() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getDumpFilePath());

            String evmin = "mMinExposure: " + mCurMinExposure;
            String evmid = "mMidExposure: " + HDRConfig.mMidExposure;
            String evmax = "mMaxExposure: " + mCurMaxExposure;
            String meanluma = "mCurMeanLuma: " + mCurMeanLuma;
            String lowlight = "mLowlightPercent: " + mCurLowlightPercent;
            String highlight = "mHighlightPercent: " + mCurHighlightPercent;

            StringBuilder stringBuffer = new StringBuilder();

            stringBuffer.append(evmin)
                    .append("\r\n").append(evmid)
                    .append("\r\n").append(evmax)
                    .append("\r\n").append(meanluma)
                    .append("\r\n").append(lowlight)
                    .append("\r\n").append(highlight)
                    .append("\r\n");

            out.write(stringBuffer.toString().getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public int getResultEV() {
        return mCurEV;
    }

    public long getResultExpTime() {
        return exposureCaculator.getResult_ExpTime();
    }

    public int getResultSensitity() {
        return exposureCaculator.getResult_Sensitity();
    }

    public int getResult_DGain() {
        return exposureCaculator.getResult_DGain();
    }

    /**
     * Writes one key:value line per field, each ending in CRLF, to dir + title + suffix, such as
     * _EV+.txt for a positive bracket.
     */
    private void dumpParaFile(String fileTitle, boolean hasFace) {
        StringBuilder stringBuffer = new StringBuilder();
        String evString = "mCurEV: " + mCurEV;
        stringBuffer.append(evString).append("\r\n");

        if (hasFace) {
            String expTime = "exposureTime:" + exposureTime;
            stringBuffer.append(expTime).append("\r\n");
            String sensitiv = "sensitivity:" + sensitivity;
            stringBuffer.append(sensitiv).append("\r\n");
            String postRaw = "postRawSensitivityBoost:" + postRawSensitivityBoost;
            stringBuffer.append(postRaw).append("\r\n");
            String result_time = "result_ExpTime:" + getResultExpTime();
            stringBuffer.append(result_time).append("\r\n");
            String reult_sens = "result_Sensitity:" + getResultSensitity();
            stringBuffer.append(reult_sens).append("\r\n");
        }

        String meanLuma = "meanLuma:" + mCurMeanLuma;
        stringBuffer.append(meanLuma).append("\r\n");
        String highlight = "hightlightPercent:" + mCurHighlightPercent;
        stringBuffer.append(highlight).append("\r\n");
        String lowlight = "lowlightPercent:" + mCurLowlightPercent;
        stringBuffer.append(lowlight).append("\r\n");
        String sceneDetectMode = "sceneDetectMode:" + mCurSceneDetectMode;
        stringBuffer.append(sceneDetectMode).append("\r\n");
        String faceDetected = "hasFace:" + mHasFace;
        stringBuffer.append(faceDetected).append("\r\n");

        dumpFile(getDumpFilePath() + fileTitle, stringBuffer.toString().getBytes());
    }

    public String getDumpFilePath() {
        return mDumpFilePath + mDumpFileTitle;
    }

    public String getDumpFileTitle() {
        return mDumpFileTitle;
    }

    public float getCurHighlightPercent() {
        return mCurHighlightPercent;
    }

    public boolean hasFace() {
        return mHasFace;
    }

    /**
     * Starts from the configured max if positive, otherwise from half the upper bound, then shifts
     * it by mean luma: bright scenes lower it and dark ones raise it. With bound 12, config -1 and
     * luma 90, the base 6 plus 2 gives 8, which passes both clamps. Camera ID 1 drops the shift,
     * so the default -1 becomes 0.
     */
    private int getMaxExposure() {
        int max = HDRConfig.mMaxExposure <= 0
                ? mMaxExposureCompensation / 2 : HDRConfig.mMaxExposure;

        if (mCurMeanLuma > 160) {
            max -= 5;
        } else if (mCurMeanLuma > 140) {
            max -= 3;
        } else if (mCurMeanLuma > 128) {
            max -= 1;
        } else if (mCurMeanLuma > 100) {
            max += 0;
        } else if (mCurMeanLuma > 80) {
            max += 2;
        } else if (mCurMeanLuma > 60) {
            max += 4;
        } else {
            max += 6;
        }

        // camera ID 1 uses the configured value directly
        mCurMaxExposure = Math.max(HDRConfig.getCameraID() == 1 ?
                HDRConfig.mMaxExposure : max, 0);

        // Caps the result at the device bound: camera 1 with mMaxExposure 20 and bound 12 yields
        // 12.
        mCurMaxExposure = Math.min(mCurMaxExposure, mMaxExposureCompensation);

        return mCurMaxExposure;
    }

    /**
     * Starts from half the lower bound when mMinExposure is zero or more, otherwise from
     * mMinExposure itself, then subtracts 1 to 4 as the highlight ratio passes 0.01, 0.02, 0.04
     * and 0.06. With bound -12, config -1 and highlight 0.05, -1 - 3 = -4 is returned.
     */
    private int getMinExposure() {
        int min = HDRConfig.mMinExposure >=0 ? mMinExposureCompensation/2 : HDRConfig.mMinExposure;

        if (mCurHighlightPercent > 0.06f) {
            min -= 4;
        } else if (mCurHighlightPercent > 0.04f) {
            min -= 3;
        } else if (mCurHighlightPercent > 0.02f) {
            min -= 2;
        } else if (mCurHighlightPercent > 0.01f) {
            min -= 1;
        }

        // An adjusted 0 returns the full lower bound and leaves mCurMinExposure unchanged. For
        // example, with config 0 and bound -1, -1 / 2 truncates to 0, so the method returns -1.
        if (min == 0) {
            return mMinExposureCompensation;
        }
        mCurMinExposure = Math.max(min, mMinExposureCompensation);

        return mCurMinExposure;
    }


    private int getMidExposure() {
        return HDRConfig.mMidExposure;
    }


    /**
     * Double-checked locking on the volatile field creates the shared instance lazily. The default
     * public constructor still allows separate instances.
     */
    public static HDRExpEngine getInstance() {
        if (null == instance) {
            synchronized (HDRExpEngine.class) {
                if (null == instance) {
                    instance = new HDRExpEngine();
                }
            }
        }
        return instance;
    }
}
