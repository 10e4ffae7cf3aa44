/*
 * Measures luma statistics of each NV21 preview frame in nightHist and picks a capture type from
 * them. startCapture then freezes those statistics into the "current" fields and passes them, with
 * the capture's exposure settings and faces, to the exposure calculator. process or processEv
 * computes the result, which the getResult accessors read back from that calculator. startCapture
 * also sets the timestamp title used by every dump file, so it must run before process, processEv
 * and dumpPreviewData. All state is held in one shared instance, and only nightHist and
 * startCapture are synchronized against each other.
 */
package com.syronix.android.lowlight;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.params.Face;
import android.os.Environment;
import android.util.Log;

import com.syronix.android.lowlight.strategy.ExposureCaculatorFactory;
import com.syronix.android.lowlight.strategy.IExposureCaculator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NightShotExpEngine {
    public static final String TAG = "NightShotExpEngine";
    public IExposureCaculator exposureCaculator;

    /**
     * captureType is rewritten by nightHist on every preview frame; currentCaptureType is the copy
     * taken in startCapture, and it is what process and getCaptureType use.
     */
    public NightShotConfig.CaptureType captureType = NightShotConfig.CaptureType.LOWLIGHT_HDR;
    public NightShotConfig.CaptureType currentCaptureType = NightShotConfig.CaptureType.LOWLIGHT_HDR;
    /**
     * Each plain statistic is written by nightHist and its "current" twin is copied from it in
     * startCapture, so later processing and dumps see the frame before capture even while previews
     * keep arriving.
     */
    public double lowlightPercent = 0;          //暗级像素比例
     public double currentLowlightPercent = 0;          //暗级像素比例
    public double histLowLightMeanY = 100;    //像素值<=NightShotConfig.lowLightMeanYthr 的均值
     public double currentHistLowLightMeanY = 100;    //像素值<=NightShotConfig.lowLightMeanYthr 的均值
    public double histHightlightPercent = 0;      	// [0,255]直方图 像素值>=NightShotConfig.histHighLightLevel的比例
    public double currentHightlightPercent = 0;      	// [0,255]直方图 像素值>=NightShotConfig.histHighLightLevel的比例
     public double histHightlight255Percent = 0;            // [0,255]直方图 像素值>=NightShotConfig.highLight255Thr的比例
     public double currentHightlight255Percent = 0;            // [0,255]直方图 像素值>=NightShotConfig.highLight255Thr的比例
     public double histHightlightpure255Percent = 0;       // [0,255]直方图 像素值>=254的比例
     public double currentHightlightpure255Percent = 0;       // [0,255]直方图 像素值>=254的比例
      public double histHighLightMeanY = 100;   //像素值>=NightShotConfig.highLightMeanYthr 的均值
      public double currentHistHighLightMeanY = 100;   //像素值>=NightShotConfig.highLightMeanYthr 的均值
    public double meanHistY = 100;                		// [0,255] histogram meanY
    /**
     * Starts at 0 while meanHistY starts at 100, so before the first startCapture the two differ.
     */
    public double currentMeanHistY=0;                		// [0,255] histogram meanY

    /**
     * These three hold the values last passed to startCapture; the dump text prints exposureTime
     * after integer division by 1000.
     */
    public long exposureTime;
    public int sensitivity;
    public int postRawSensitivityBoost;
    public EvSettings mEvSettings;
    public Face[] mFace;

    /**
     * Cached per camera: it is reloaded only when the cached camera bean is missing or its id
     * differs from mCameraID.
     */
    public List<NightSettings.IsoBean> mIsoBeanList;
    public NightSettings.CameraBean mCameraBean = null;
    public NightSettings.IsoBean mNightIsoBean = null;
    public NightSettings mNightSettings;

    /**
     * Changed only by setDumpFilePath; while false, process and processEv write no files.
     */
    public boolean mIsDumpFile;
    public String mDumpFileTitle;
    /**
     * File names are built by plain concatenation, so a replacement path needs its own trailing
     * separator.
     */
    public String mDumpFilePath = Environment.getExternalStorageDirectory().getPath() + "/night/";

    public int mCameraID;
 /**
  * nightHist stores the caller's array reference and size here; startCapture copies the references
  * into the current* fields for dumpPreviewData.
  */
 public byte[] previewData;
  public int previewDataWidth, previewDataHeight;
  public byte[] currentPreviewData;
  public int currentPreviewDataWidth, currentPreviewDataHeight;

    public static volatile NightShotExpEngine instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static NightShotExpEngine getInstance() {
        if (instance == null) {
            synchronized (NightShotExpEngine.class) {
                if (instance == null) instance = new NightShotExpEngine();
            }
        }
        return instance;
    }


    public NightShotExpEngine() {
        // Every result getter and setter below delegates to this calculator, so results exist only
        // in it.
        exposureCaculator = ExposureCaculatorFactory.createExposureCaculator();
    }

    public void setEvSettings(EvSettings evSettings) {
        mEvSettings = evSettings;
    }

    public void setNightSettings(NightSettings nightSettings) {
        mNightSettings = nightSettings;
    }

    public void setCameraID(int cameraID) {
        mCameraID = cameraID;
    }

    public int getCameraID() {
        return mCameraID;
    }


    /**
     * Result accessors read whatever the calculator last produced from process or processEv, or
     * whatever was set through the setters.
     */
    public long getResultExpTime() {
        return exposureCaculator.getResult_ExpTime();
    }

    public int getResultSensitity() {
        return exposureCaculator.getResult_Sensitity();
    }

    public int getResultDGain() {
        return exposureCaculator.getResult_DGain();
    }

    public void setResultExpTime(long expTime) {
        exposureCaculator.setResult_ExpTime(expTime);
    }

    public void setResultSensitity(int sensitivity) {
        exposureCaculator.setResult_Sensitity(sensitivity);
    }

    public void setResultDGain(int dGain) {
        exposureCaculator.setResult_DGain(dGain);
    }

    public double getResultTimes() {
        return exposureCaculator.getResult_Times();
    }

    public int getResultEV() {
        return exposureCaculator.getResult_EV();
    }

    public void setResultEV(int ev) {
        exposureCaculator.setResult_EV(ev);
    }

    public NightShotConfig.CaptureType getCaptureType() {

                // Returns the type frozen at startCapture, not the per-frame value from nightHist.
                return currentCaptureType;
    }

    public void setDumpFilePath(String path) {
        this.mDumpFilePath = path;

        // Dumping is turned on only if an entry named "dump" exists in the new directory, e.g.
        // "/sdcard/night/" gives "/sdcard/night/dump".
        File dumpFile = new File(mDumpFilePath + "dump");
        mIsDumpFile = dumpFile.exists();
        Log.w(TAG, "setDumpFilePath" + path + ", mIsDumpFile = " + mIsDumpFile);
    }

    public String getDumpFilePath() {
        // Before the first startCapture the title is null, and string concatenation then appends
        // "null".
        return mDumpFilePath + mDumpFileTitle;
    }

    public String getDumpFileTitle() {
        return mDumpFileTitle;
    }

    public boolean isDump() {
        return mIsDumpFile;
    }

    /**
     * Opening failures and write failures are each rethrown as RuntimeException carrying the file
     * name, so the caller sees an unchecked exception instead of IOException.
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

    /**
     * Builds CRLF-separated "name:value" lines from the startCapture snapshot, the calculator
     * results and the config targets; some labels, such as histHighLightMeanY, print the current*
     * value.
     */
    private String getDumpInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("exposureTime:" + exposureTime / 1000).append("\r\n");
        sb.append("sensitivity:" + sensitivity).append("\r\n");
        sb.append("postRawSensitivityBoost:" + postRawSensitivityBoost).append("\r\n");
        sb.append("result_ExpTime:" + getResultExpTime() / 1000).append("\r\n");
        sb.append("result_Sensitity:" + getResultSensitity()).append("\r\n");
        sb.append("result_DGain:" + getResultDGain()).append("\r\n");
        sb.append("result_Times:" + getResultTimes()).append("\r\n");
        sb.append("currentHightlightPercent:" + currentHightlightPercent).append("\r\n");
        sb.append("currentHightlight255Percent:" + currentHightlight255Percent).append("\r\n");
        sb.append("highLight255RealPercentAlgo:" + NightShotConfig.highLight255RealPercentAlgo).append("\r\n");
        sb.append("currentLowlightPercent:" + currentLowlightPercent).append("\r\n");
        sb.append("histHighLightMeanY:" + currentHistHighLightMeanY).append("\r\n");
        sb.append("highLighYtaget:" + NightShotConfig.highLighYtarget).append("\r\n");
        sb.append("histLowLightMeanY:" + currentHistLowLightMeanY).append("\r\n");
        sb.append("lowLighYtaget:" + NightShotConfig.lowLighYtarget).append("\r\n");
        sb.append("currentMeanHistY:" + currentMeanHistY).append("\r\n");
        sb.append("Ytarget:" + NightShotConfig.Ytarget).append("\r\n");
        sb.append("currentCaptureType:" + currentCaptureType).append("\r\n");
        sb.append("hasFace:" + (mFace != null && mFace.length > 0)).append("\r\n");
        sb.append("currentHightlightpure255Percent:" + currentHightlightpure255Percent).append("\r\n");
        return sb.toString();
    }

    public boolean hasFace() {
        return mFace != null && mFace.length > 0;
    }

    /**
     * The sign of lowLightLevelUV picks which threshold lines are added: positive adds the
     * low-light ones, negative adds the highlight ones, and zero adds only the common lines.
     */
    private String getEvDumpInfo(EvSettings.IsoBean isoBean,double lowLightLevelUV) {
        StringBuilder sb = new StringBuilder();
        sb.append("currentCaptureType:" + currentCaptureType).append("\r\n");
        sb.append("exposureTime:" + exposureTime / 1000).append("\r\n");
        sb.append("sensitivity:" + sensitivity).append("\r\n");
        sb.append("postRawSensitivityBoost:" + postRawSensitivityBoost).append("\r\n");
        sb.append("result_EV:" + getResultEV()).append("\r\n");
        sb.append("currentMeanHistY:" + currentMeanHistY).append("\r\n");
        sb.append("Ytarget:" + NightShotConfig.Ytarget).append("\r\n");
        sb.append("currentHightlight255Percent:" + currentHightlight255Percent).append("\r\n");
        if(lowLightLevelUV>0){
            sb.append("currentLowlightPercent:" + currentLowlightPercent).append("\r\n");
            sb.append("histLowLightMeanY:" + currentHistLowLightMeanY).append("\r\n");
            sb.append("isoBeanLowlightPercent:" + isoBean.getLowlightPercent()).append("\r\n");
            sb.append("isoBeanLowlightMeanY:" + isoBean.getLowlightMeanY()).append("\r\n");
        }else if(lowLightLevelUV<0) {
            sb.append("currentHightlightPercent:" + currentHightlightPercent).append("\r\n");
            sb.append("histHighLightMeanY:" + currentHistHighLightMeanY).append("\r\n");
            sb.append("isoBeanHightlightPercent:" + isoBean.getHightlightPercent()).append("\r\n");
            sb.append("isoBeanHighLightMeanY:" + isoBean.getHighLightMeanY()).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Must follow nightHist, because the calculator receives the plain statistics from the latest
     * frame; synchronized with nightHist so it never reads a half-updated set.
     */
    public synchronized void startCapture(long exposureTime, int sensitivity, int postRawSensitivityBoost,Face[] fc) {

        this.exposureTime = exposureTime;
        this.sensitivity = sensitivity;
        this.postRawSensitivityBoost = postRawSensitivityBoost;

        exposureCaculator.setPara(exposureTime,sensitivity,postRawSensitivityBoost,lowlightPercent,histLowLightMeanY,histHightlightPercent,histHighLightMeanY,meanHistY,histHightlight255Percent,histHightlightpure255Percent);
    this.mFace  = fc;
exposureCaculator.setFace( fc);



        // Effective ISO from integer math, e.g. sensitivity 800 and boost 150 give 800*150/100 =
        // 1200; a boost of 100 leaves sensitivity unchanged.
        int expectedIso = (this.sensitivity * this.postRawSensitivityBoost / 100);
        // Cleared first so getNightIsoBean returns null when there are no night settings or no ISO
        // list.
        mNightIsoBean = null;
        if(mNightSettings != null) {
            if(mCameraBean == null || mCameraBean.getId() != mCameraID) { // 触发ID切换调焦时，也需要重新读取
                // The first bean whose id matches is taken; when none matches, mCameraBean and
                // mIsoBeanList keep their earlier values.
                for(NightSettings.CameraBean b : mNightSettings.getCameraBeanList()) {
                    if(mCameraID == b.getId()) {
                        mCameraBean = b;
                        break;
                    }
                }

                if(mCameraBean != null) {
                    mIsoBeanList = mCameraBean.getIsoBeanList();
                }

                if(mIsoBeanList != null) {
                    for(int i = 0; i < mIsoBeanList.size(); i++) {
                        Log.d(TAG, mIsoBeanList.get(i).toString());
                    }
                }

            }

            if(mIsoBeanList != null) {
                // Keeps the first entry whose ISO is at or above expectedIso; if none is, the loop
                // ends on the last entry. With ISOs 400, 800 and 1600, an expectedIso of 1200
                // picks 1600, and 3200 also picks 1600.
                for(int i = 0; i < mIsoBeanList.size(); i++) {
                    mNightIsoBean = mIsoBeanList.get(i);
                    if(expectedIso <= mNightIsoBean.getIso()) {
                        break;
                    }
                }
            }

        }

        if(mNightIsoBean != null) {
            Log.d(TAG, "startCapture:" + mNightIsoBean.toString());
        }

        // This seconds-resolution timestamp names every dump file of this capture, so captures
        // started in the same second share a title.
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        mDumpFileTitle = format.format(date);

        // Snapshot of the latest per-frame classification and statistics; process, processEv and
        // the dumps read only these copies.
        currentCaptureType = captureType;
        currentLowlightPercent = lowlightPercent;
        currentHistLowLightMeanY = histLowLightMeanY;
        currentHightlightPercent = histHightlightPercent;
        currentHightlight255Percent = histHightlight255Percent;
       currentHightlightpure255Percent = histHightlightpure255Percent;
        currentHistHighLightMeanY = histHighLightMeanY;
 currentMeanHistY = meanHistY;
Log.d(TAG, "startCapture currentHightlight255Percent = " + currentHightlight255Percent+ "    currentHightlightpure255Percent = " + currentHightlightpure255Percent);
Log.d(TAG, "startCapture lowlightPercent = "+lowlightPercent+"     histHightlightPercent = "+histHightlightPercent);
Log.d(TAG, "startCapture previewData = "+(previewData == null)+"    "+previewDataWidth+ "x"+previewDataHeight);


 // Copies the preview references so dumpPreviewData writes the frame that preceded this capture.
 currentPreviewData = previewData;
 currentPreviewDataWidth = previewDataWidth;
 currentPreviewDataHeight = previewDataHeight;
    }

	public void dumpPreviewData() {
			// Returns quietly when no preview was captured or its size is zero.
			if(currentPreviewData == null || currentPreviewDataWidth == 0 || currentPreviewDataHeight == 0) {
				  return;
			  }
			  // The frame is encoded as a quality-100 JPEG to "<path><title>_preview.jpg". An
			  // unopenable file is only printed here rather than thrown, unlike in dumpFile.
			  YuvImage image = new YuvImage(currentPreviewData, ImageFormat.NV21, currentPreviewDataWidth, currentPreviewDataHeight, null);
			  FileOutputStream filecon = null;
		  String filePath = mDumpFilePath + mDumpFileTitle + "_preview.jpg";
		  try {
			filecon = new FileOutputStream(new File(filePath));//输出到输出流
			image.compressToJpeg(new Rect(0, 0, currentPreviewDataWidth, currentPreviewDataHeight), 100, filecon);//compressToJpeg中的quality填写0-100即可
		  } catch (FileNotFoundException e) {
			e.printStackTrace();
		  }finally{
			if(filecon != null) {
			  try {
				filecon.close();
			  } catch (IOException e) {
				e.printStackTrace();
			  }
			}
		  }
  }



    /**
     * Looks up an EV table by plain sensitivity, without the boost used in startCapture. It
     * returns false when EV settings or the ISO list are missing, or when the list is empty;
     * otherwise it stores an EV result and returns true.
     */
    public boolean processEv(double lowLightLevelUV) {
        if(mEvSettings != null && mEvSettings.getIsoBeanList() != null) {
            List<EvSettings.IsoBean> isoBeanList = mEvSettings.getIsoBeanList();
            EvSettings.IsoBean mIsoBean = null;
            // Same selection rule as in startCapture: the first entry with value >= sensitivity,
            // or the last entry when all are lower. The bean fields are strings parsed here, so a
            // malformed value throws NumberFormatException.
            for(int i = 0; i < isoBeanList.size(); i++) {
                mIsoBean = isoBeanList.get(i);
                int iso = Integer.valueOf(mIsoBean.getValue());
                if(sensitivity <= iso) {
                    break;
                }
            }

            if(mIsoBean != null) {
                EvTable evTable = new EvTable(mIsoBean.getEv_table());

                // Positive sign: the positive part of the table is chosen with flag true when the
                // low-light fraction exceeds the bean's fraction or the mean luma is below the
                // bean's low-light mean. Negative sign uses the highlight fraction and the
                // high-light mean, and zero takes the zero part.
                if(lowLightLevelUV > 0) {
                    exposureCaculator.setResult_EV(evTable.getPositavePart(
                            (currentLowlightPercent > Float.parseFloat(mIsoBean.getLowlightPercent()))
                                    || (currentMeanHistY < Integer.parseInt(mIsoBean.getLowlightMeanY()))));
                } else if(lowLightLevelUV < 0) {

                    exposureCaculator.setResult_EV(evTable.getNagetivePart(
                            (currentHightlightPercent > Float.parseFloat(mIsoBean.getHightlightPercent()))
                                    || (currentMeanHistY > Integer.parseInt(mIsoBean.getHighLightMeanY()))));
                } else {
                    exposureCaculator.setResult_EV(evTable.getZeroPart());
                }

                // The file name carries the sign; process writes to the same names, so whichever
                // runs later overwrites the other's dump.
                if(mIsDumpFile) {
                    if(lowLightLevelUV > 0) {
                        dumpFile(mDumpFilePath + mDumpFileTitle + "_EV+" + ".txt", getEvDumpInfo(mIsoBean,lowLightLevelUV).getBytes());
                    } else if(lowLightLevelUV < 0) {

                        dumpFile(mDumpFilePath + mDumpFileTitle + "_EV-" + ".txt", getEvDumpInfo(mIsoBean,lowLightLevelUV).getBytes());
                    } else {

                        dumpFile(mDumpFilePath + mDumpFileTitle + "_EV0" + ".txt", getEvDumpInfo(mIsoBean,lowLightLevelUV).getBytes());
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean process(double lowLightLevelUV) {
        // The second argument is true only when the frozen type is LOWLIGHT_HDR; the calculator's
        // return value is passed through unchanged.
        boolean isProcessNeedContinue = exposureCaculator.process(lowLightLevelUV,(currentCaptureType == NightShotConfig.CaptureType.LOWLIGHT_HDR));

        // Only a nonzero sign writes a dump here; zero writes nothing.
        if(mIsDumpFile) {
            if(lowLightLevelUV > 0) {
                dumpFile(mDumpFilePath + mDumpFileTitle + "_EV+" + ".txt", getDumpInfo().getBytes());
            } else if(lowLightLevelUV < 0) {
                dumpFile(mDumpFilePath + mDumpFileTitle + "_EV-" + ".txt", getDumpInfo().getBytes());
            }
        }

        return isProcessNeedContinue;
    }

    public NightSettings.IsoBean getNightIsoBean() {
        return mNightIsoBean;
    }

    /**
     * Called per preview frame. It recomputes every plain statistic and captureType, overwriting
     * the previous frame's values.
     */
    public synchronized void nightHist(byte[] data, int w, int h) {
            this.previewData=data;
			this.previewDataWidth=w;
			this.previewDataHeight=h;

        // Y plane of the NV21 frame
        int l = data.length * 2 / 3;
        int highPixCnt = 0;             // [0,255]直方图 像素值>=NightShotConfig.histHighLightLevel的个数（Y分量）
        int highPixCnt253 = 0;            // [0,255]直方图 像素值>=NightShotConfig.highLight255Thr的个数（Y分量）
        int highPixCnt255 = 0;            // [0,255]直方图 像素值>=254的个数（Y分量）
        int lowPixCnt = 0;              // [0,255]直方图 像素值<NightShotConfig.histLowLightLevel的个数（Y分量）
        int highCnt = 0;                // 用于计算 histHighLightMeanY 的临时Cnt
        int lowCnt = 0;                 // 用于计算 histLowLightMeanY 的临时Cnt
        double lowLightMeadium = 0;
        double highLightMeadium = 0;
        double sumHistY = 0;
        // Each luma value is tested against every threshold independently, so one pixel can fall
        // into several counts at once.
        for(int i = 0; i < l; i++) {
            int v = data[i] & 0xFF;
             if(v >= NightShotConfig.histHighLightLevel) {
                highPixCnt++;
            }

            if(v >= NightShotConfig.highLight255Thr) {
                highPixCnt253++;
            }

            if(v < NightShotConfig.histLowLightLevel) {
                lowPixCnt++;
            }

            if(v >= 254) {
                highPixCnt255++;
            }

            if(v >= NightShotConfig.highLightMeanYthr) {
                highLightMeadium += v;
                highCnt++;
            }
            if(v <= NightShotConfig.lowLightMeanYthr) {
                lowLightMeadium += v;
                lowCnt++;
            }
            sumHistY += v;
        }
        // When no pixel falls in a band its mean becomes 0, which also replaces the initial
        // default of 100.
        if(lowCnt > 0) {
            histLowLightMeanY = lowLightMeadium/lowCnt;
        } else {
            histLowLightMeanY = 0;
        }


        if(highCnt > 0) {
            histHighLightMeanY = highLightMeadium/highCnt;
        } else {
            histHighLightMeanY = 0;
        }
        // The results are fractions in [0,1], not percentages, e.g. 30720 bright pixels out of
        // 307200 gives 0.1.
        histHightlightPercent = highPixCnt/(double)l;
        histHightlight255Percent = highPixCnt253/(double)l;
         histHightlightpure255Percent = highPixCnt255/(double)l;
        lowlightPercent = lowPixCnt/(double)l;
        meanHistY = sumHistY/l;
         if(mIsDumpFile) {
             Log.d(TAG, "nightHist lowlightPercent = "+lowlightPercent+"     histHightlightPercent = "+histHightlightPercent);
         }
        // In MFNR_ISP mode the only outcomes are LOWLIGHT or NONE, and NONE is produced nowhere
        // else.
        if(NightShotConfig.NightMode.MFNR_ISP == NightShotConfig.NIGHT_MODE) {
            if(histHightlightPercent < NightShotConfig.histHightLightPercentAlgo  && lowlightPercent >  NightShotConfig.histLowLightPercentAlgo) {
                captureType = NightShotConfig.CaptureType.LOWLIGHT;
            } else {
                captureType = NightShotConfig.CaptureType.NONE;
            }
        } else {
            // Rules are tried in order and the first match gives LOWLIGHT; LOWLIGHT_HDR results
            // only when all three fail.
            if(		    histHightlightPercent < NightShotConfig.histHightLightPercentAlgo
                    && lowlightPercent >  NightShotConfig.histLowLightPercentAlgo) {
                captureType = NightShotConfig.CaptureType.LOWLIGHT;
            }
           else if (histHightlight255Percent < NightShotConfig.histHightLight255PercentAlgo){
				captureType = NightShotConfig.CaptureType.LOWLIGHT;
			}
		else if (meanHistY >NightShotConfig.Ytarget && (histHightlight255Percent < NightShotConfig.highLight255RealPercentAlgo) ) {
				captureType = NightShotConfig.CaptureType.LOWLIGHT;

            } else {
                captureType = NightShotConfig.CaptureType.LOWLIGHT_HDR;
            }

        }

    }
}
