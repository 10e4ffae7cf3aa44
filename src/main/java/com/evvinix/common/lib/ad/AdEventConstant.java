/*
 * Declares a class with no fields or methods at all.
 */
package com.evvinix.common.lib.ad;

public class AdEventConstant {
}
