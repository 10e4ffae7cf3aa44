/*
 * Computes a target exposure time and sensitivity for one bracketed frame from the current values
 * and the scene statistics. Call setPara first, then process with the EV direction, then read the
 * results through the base-class getters. A negative index darkens by the highlight share, and a
 * positive one brightens by the mean luma. Zero may lift the shadows.
 */
package com.syronix.android.hdr.strategy;

import android.util.Log;

public class ExposureCaculator extends IExposureCaculator{
    public static final String TAG = "ExpCac";

    public double mTimes;

    @Override
    public void setPara(long exp, int sen, int gain, float lowlightPer, float highLightPer, int meanLuma, boolean faceDetected) {
        expTime = exp;
        sensitity = sen;
        dGain = gain;
        mCurLowlightPercent = lowlightPer;
        mCurHighlightPercent = highLightPer;
        mCurMeanLuma = meanLuma;
    }

    @Override
    public boolean process(int index) {
        Log.i(TAG, "expTime = " + expTime + " sensitity = " + sensitity + " adjEV = " + index);
        if(index < 0) {//变暗
            double k = mDarkenTimes;
            // This is ln(highlight share × 1000), floored at 0. A share of 0.001 or less adds
            // nothing, and that includes 0, where log gives -Infinity. A share of 0.01 gives ln 10
            // ≈ 2.30.
            mTimes = Math.max(Math.log(mCurHighlightPercent * 1000), 0);
            mTimes = 1 + k * mTimes;
            mTimes = Math.pow(mTimes, mDarkenRate);
            // Every darkened frame is cut by a factor of at least 1.2.
            mTimes = Math.max(1.2f, mTimes);

            Log.i(TAG, "mTimes = " + mTimes);

            result_Sensitity = (int)(sensitity / mTimes);

            // If sensitivity would fall below the floor, the floor is used and exposure time
            // absorbs the rest, so sensitivity × time still drops by mTimes. For example, 400 with
            // mTimes 2 and a floor of 250 gives 250 and time × 0.8.
            if(result_Sensitity < minSensitity) {
                result_Sensitity = minSensitity;
                result_ExpTime = (long)((double)expTime * sensitity / (mTimes * minSensitity));
            } else {
                result_ExpTime = expTime;
            }

        } else if(index > 0) {//变亮

            double times;
            if(mCurMeanLuma < 128) {
                // Mean luma 64 gives coeff × e ≈ 2.72 × coeff, which is then clamped to the
                // brighten range. Luma 0 gives Infinity and lands on the maximum.
                times = mBrightenCoeff * Math.exp((128.0/mCurMeanLuma - 1));
                times = Math.max(mMinBrightenTimes, times);
                times = Math.min(mMaxBrightenTimes, times);
            } else {
                times = mMinBrightenTimes;
            }

            //中景MFNR
            if(mMidMfnr) {//曝光补偿区间变化
                result_Sensitity = (int)(sensitity * times);
                if(result_Sensitity > maxSensitity) {
                    result_Sensitity = maxSensitity;
                    result_ExpTime = (long)((double)expTime * sensitity * times / maxSensitity);
                } else {
                    result_ExpTime = expTime;
                }
            } else {
                result_Sensitity = sensitity;
                result_ExpTime = (long)(expTime * times);
            }

        } else {
            if(mNormalBrighten) {
                if (mCurLowlightPercent > 0.2f && mCurHighlightPercent < 0.03f) {
                    float lowLightPer = mCurLowlightPercent;
                    result_Sensitity = sensitity;
                    // A shadow share of 0.4 gives ln 2 + 1 ≈ 1.69 × the exposure time.
                    double change = Math.log(lowLightPer / (double) 0.2f) + 1;
                    result_ExpTime = (long) (expTime * change);
                } else {
                    result_Sensitity = sensitity;
                    result_ExpTime = expTime;
                }
            } else {
                result_Sensitity = sensitity;
                result_ExpTime = expTime;
            }
        }

        // Only exposure time is clamped here. Sensitivity keeps the value its branch chose.
        result_ExpTime = result_ExpTime > maxExpTime ? maxExpTime : result_ExpTime;
        result_ExpTime = result_ExpTime < minExpTime ? minExpTime : result_ExpTime;

        Log.i(TAG, "result_ExpTime = " + result_ExpTime);
        Log.i(TAG, "result_Sensitity = " + result_Sensitity);
        return true;
    }
}
