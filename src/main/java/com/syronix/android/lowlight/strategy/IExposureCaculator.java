/*
 * Holds the inputs, tuning limits and outputs that an exposure calculator shares with its callers,
 * all as public fields. setPara fills the current exposure, histogram statistics and limits, and
 * setFace supplies the detected faces. process reads these and writes the result_ fields, which
 * callers read through the getters. The result_ fields keep their values from the last call until
 * process overwrites them.
 */
package com.syronix.android.lowlight.strategy;

import android.hardware.camera2.params.Face;

public abstract class IExposureCaculator {
    public long expTime;
    public int sensitity;
    public int dGain;
    public double currentLowlightPercent = 0.0;
    /**
     * The default of 100 applies only until setPara assigns the measured value.
     */
    public double currentHistLowLightMeanY = 100.0;
    public double currentHightlightPercent = 0.0;
    public double currentHistHighLightMeanY = 100.0;
    public double currentMeanHistY = 0.0;
    public double currentHightlight255Percent = 0.0;
    public double currentHightlightpure255Percent = 0.0;
    public double lowlightAdaptiveExpThredhold = 1.0;
    public double lowlightAdaptiveExpTimes = 2.0;

    public double Ytarget;
    /**
     * A null or empty array is treated as no faces by process.
     */
    public Face[] mFace;

    /**
     * The total brightening or darkening factor applied by the last process call, or 0 when none
     * was computed.
     */
    public double result_Times;
    /**
     * Written only through setResult_EV; process does not change it.
     */
    public int result_EV;
    public long result_ExpTime;
    public int result_Sensitity;
    public int result_DGain;


    public long maxExpTime;
    public long minExpTime;
    public int maxSensitity;
    public int minSensitity;
    public int maxDGain;
    public int minDGain;

    //for low light detection
    public double lowLightMeanYthr;
    public double lowLighYtarget;
    //for high light detection
    public double highLightMeanYthr;
    public double highLighYtarget;
    public boolean Newpolicy;
    public double minBrightenTimes;
    public double HfpsBrightenTimes;
    public double LfpsBrightenTimes;
    public double brighten_rate;
    public double darkenTimes;
    public double darken_rate;
    public double ExpISO_ratio;
    public double darkenExpISO_ratio;
    public int darkenMinISO;
    public double dGainReduce;
    public double Lfps_HightlightThr;
    /**
     * A boxed Long; the arithmetic in process unboxes it.
     */
    public Long Lfps_ExptimeThr;
    public boolean balanceISPExp;
    public boolean balanceISOExp;

    //for nomal  exposure
    public boolean normalExpFlag;
    public int dGainThr;
    public int sensitityThr;
    public double ExpMultiple;
    public double ISOReduce;

    public int getResult_EV() {
        return result_EV;
    }

    public void setResult_EV(int result_EV) {
        this.result_EV = result_EV;
    }

    public double getResult_Times() {
        return result_Times;
    }

    public int getResult_DGain() {
        return result_DGain;
    }

    public void setResult_DGain(int result_DGain) {
        this.result_DGain = result_DGain;
    }

    public long getResult_ExpTime() {
        return result_ExpTime;
    }

    public void setResult_ExpTime(long result_ExpTime) {
        this.result_ExpTime = result_ExpTime;
    }

    public int getResult_Sensitity() {
        return result_Sensitity;
    }

    public void setResult_Sensitity(int result_Sensitity) {
        this.result_Sensitity = result_Sensitity;
    }

    public void setFace(Face[] faces) {
        this.mFace = faces;
    }

    public abstract void setPara(long expTime, int sensitity, int dGain,
                                 double currentLowlightPercent, double histLowlightYMean,
                                 double currentHightlightPercent, double currentHistHighLightMeanY,
                                 double currentMeanHistY,double currentHightlight255Percent,double currentHightlightpure255Percent);

    /**
     * The sign of EV selects darkening, brightening or the normal path; needHistStat chooses
     * between the histogram low-light mean and the overall mean when brightening.
     */
    public abstract boolean process(double EV, boolean needHistStat);

}
