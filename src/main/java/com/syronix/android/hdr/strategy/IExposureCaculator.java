/*
 * Shared state and contract for the exposure calculators. Each instance copies its limits and
 * coefficients from HDRConfig into final fields when it is created. setPara fills the
 * current-frame inputs, process writes the result fields, and the getters return those fields. The
 * results only reflect the latest inputs after process has run on them.
 */
package com.syronix.android.hdr.strategy;

import com.syronix.android.hdr.HDRConfig;

public abstract class IExposureCaculator {

    public final long maxExpTime = HDRConfig.maxExp;
    public final long minExpTime = HDRConfig.minExp;
    public final int maxSensitity = HDRConfig.maxSensitity;
    public final int minSensitity = HDRConfig.minSensitity;
    public final int maxDGain = HDRConfig.maxDgain;
    public final int minDGain = HDRConfig.minDgain;

    public final double mBrightenCoeff = HDRConfig.mBrightenCoeff;
    public final double mMinBrightenTimes = HDRConfig.mMinBrightenTimes;
    public final double mMaxBrightenTimes = HDRConfig.mMaxBrightenTimes;
    public final boolean mNormalBrighten = HDRConfig.mNormalBrighten;

    public final double  mDarkenTimes = HDRConfig.mDarkenTimes;
    public final double mDarkenRate = HDRConfig.mDarkenRate;

    public final float mBrightenThresholdPer = HDRConfig.mBrightenThresholdPer;

    public final boolean mMidMfnr = HDRConfig.mMidMfnr;

    public float mCurLowlightPercent;
    public float mCurHighlightPercent;

    public int mCurMeanLuma;

    public long expTime;
    public int sensitity;
    public int dGain;

    public long result_ExpTime;
    public int result_Sensitity;
    public int result_DGain;

    /**
     * Base-2 log computed as ln N / ln 2. N = 8 gives 3, N = 0 gives -Infinity, and a negative N
     * gives NaN.
     */
    public static double log2(double N) {
        return (Math.log(N) / Math.log(2.0));
    }

    public abstract void setPara(long exp, int sen, int gain, float lowlightPer, float highLightPer, int meanLuma, boolean faceDetected);

    public abstract boolean process(int index);

    public long getResult_ExpTime() {
        return result_ExpTime;
    }

    public int getResult_Sensitity() {
        return result_Sensitity;
    }

    public int getResult_DGain() {
        return result_DGain;
    }
}
