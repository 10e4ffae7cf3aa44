/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.comm.util;

public class AdError {
    /** No ad for the position id. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    /**
     * Unlike the SDK's AdError, there is no getErrorCode or getErrorMsg here.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
