/*
 * Declares an empty class with no fields or methods.
 */
package com.obmevel.android.p1.ad.gdt;

public class GdtFullScreenVideoAd {

}
