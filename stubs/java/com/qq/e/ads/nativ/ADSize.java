/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * Width and height are ignored here; the SDK's ADSize keeps them.
     */
    public ADSize(int width, int height) {
    }
}
