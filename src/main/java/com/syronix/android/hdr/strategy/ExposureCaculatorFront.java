/*
 * Front variant of the bracketing calculation, in which setPara also stores whether a face was
 * detected. Darkening follows the same highlight curve but has no minimum factor. Brightening and
 * EV 0 change only exposure time: they scale it by mBrightenCoeff and hold it back when the
 * highlight share is above mBrightenThresholdPer. Exposure time is then clamped to the configured
 * range.
 */
package com.syronix.android.hdr.strategy;

import android.util.Log;

public class ExposureCaculatorFront extends IExposureCaculator{
    public static final String TAG = "ExpCacFront";

    public double mTimes;

    public boolean mHasFace;

    @Override
    public void setPara(long exp, int sen, int gain, float lowlightPer, float highLightPer, int meanLuma, boolean faceDetected) {
        expTime = exp;
        sensitity = sen;
        dGain = gain;
        mCurLowlightPercent = lowlightPer;
        mCurHighlightPercent = highLightPer;
        mCurMeanLuma = meanLuma;
        mHasFace = faceDetected;
    }

    @Override
    public boolean process(int index) {
        Log.i(TAG, "expTime = " + expTime + " sensitity = " + sensitity + " dGain = " + dGain + " hasFace = " + mHasFace);
        if(index < 0) {//变暗
            double k = mDarkenTimes;
            mTimes = Math.max(Math.log(mCurHighlightPercent * 1000), 0);
            mTimes = 1 + k * mTimes;
            // There is no 1.2 floor here, so a highlight share of 0.001 or less leaves mTimes at 1
            // and the frame is not darkened.
            mTimes = Math.pow(mTimes, mDarkenRate);

            Log.i(TAG, "mTimes = " + mTimes);

            result_Sensitity = (int)(sensitity / mTimes);

            if(result_Sensitity < minSensitity) {
                result_Sensitity = minSensitity;
                result_ExpTime = (long)((double)expTime * sensitity / (mTimes * minSensitity));
            } else {
                result_ExpTime = expTime;
            }

        } else if(index > 0) {//变亮

            // Above the highlight threshold, a frame with a face keeps its time, or divides it by
            // 1.2 when coeff ≤ 1.2. A frame without a face gets coeff × 3.2, capped at a fixed
            // value before the general clamp.
            if(mCurHighlightPercent > mBrightenThresholdPer) {//保护亮度
                result_Sensitity = sensitity;
                if(mHasFace) {
                    if(mBrightenCoeff > 1.2f) {//人脸需要亮度即可
                        result_ExpTime = expTime;
                    } else {
                        result_ExpTime = (long)(expTime / 1.2f);
                    }
                } else {
                    result_ExpTime = (long)(expTime * mBrightenCoeff * 3.2f);
                    result_ExpTime = result_ExpTime > 100000000 ? 100000000 : result_ExpTime;
                }
            } else {
                result_Sensitity = sensitity;
                result_ExpTime = (long)(expTime * mBrightenCoeff);
            }
        } else {
            // At EV 0, exposure time is lengthened by coeff only when the highlight share is above
            // the threshold but no more than 0.3. Otherwise the inputs pass through unchanged.
            if(mCurHighlightPercent > mBrightenThresholdPer) {
                if(mCurHighlightPercent > 0.3f) {//亮部保护
                    result_Sensitity = sensitity;
                    result_ExpTime = expTime;
                } else {
                    result_Sensitity = sensitity;
                    result_ExpTime = (long)(expTime * mBrightenCoeff);
                }
            } else {
                result_Sensitity = sensitity;
                result_ExpTime = expTime;
            }
        }

        result_ExpTime = result_ExpTime > maxExpTime ? maxExpTime : result_ExpTime;
        result_ExpTime = result_ExpTime < minExpTime ? minExpTime : result_ExpTime;

        Log.i(TAG, "result_ExpTime = " + result_ExpTime);
        Log.i(TAG, "result_Sensitity = " + result_Sensitity);
        return true;
    }
}
