/*
 * Chooses which exposure calculator to build: the general variant, or the variant that also takes
 * face detection into account.
 */
package com.syronix.android.hdr.strategy;

public class ExposureCaculatorFactory {

    public static final String TAG = "CaculatorFactory";

    public static IExposureCaculator createExposureCaculator() {
        return new ExposureCaculator();
    }

    public static IExposureCaculator createFrontExposureCaculator() {
        return new ExposureCaculatorFront();
    }
}
