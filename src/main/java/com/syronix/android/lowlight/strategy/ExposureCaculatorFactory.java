/*
 * Returns a new ExposureCaculator, as an IExposureCaculator, on each call.
 */
package com.syronix.android.lowlight.strategy;

public class ExposureCaculatorFactory {
	public static final String TAG = "CaculatorFactory";
	public static IExposureCaculator createExposureCaculator() {
		return new ExposureCaculator();
	}

}
