/*
 * Turns a product-name string into a Product constant kept in static state. init stores the raw
 * name in mProductName, then compares it case-insensitively against each NIGHT_PRODUCT_ string and
 * sets mNightProduct to the matching constant. Both fields are public statics, so every reader
 * sees the result of the most recent init call.
 */
package com.syronix.android.utils;

public class NightProduct {

    public static final String NIGHT_PRODUCT_XIAOMI = "xiaomi";
    public static final String NIGHT_PRODUCT_N7PRO = "n7pro";
    public static final String NIGHT_PRODUCT_PIXEL = "pixel";
    public static final String NIGHT_PRODUCT_MEIZU16 = "meizu_16th";
    public static final String NIGHT_PRODUCT_BLACKVIEWP60 = "blackview_p60";
    public static final String NIGHT_PRODUCT_LGE6762 = "lge_mt6762";
    public static final String NIGHT_PRODUCT_S3PRO = "s3_pro";
    public static final String NIGHT_PRODUCT_TINNO = "tinno";
    public static final String NIGHT_PRODUCT_BV9700 = "bv9700";
    public static final String NIGHT_PRODUCT_9071C = "9071C";
    public static final String NIGHT_PRODUCT_S900 = "S900";
    public static final String NIGHT_PRODUCT_S900A = "S900A";
    public static final String NIGHT_PRODUCT_S95PRO = "S95Pro";
    /**
     * Holds the name exactly as it was passed to init, in its original case, even when no constant
     * matches it.
     */
    public static String mProductName;
    /**
     * Stays null until an init call matches a name; a later call that matches nothing leaves the
     * earlier value in place.
     */
    public static Product mNightProduct;

    public enum Product {
        DEFAULT,
        MEIZU16,
        ANDROID,
        N7PRO,
        BLACKVIEW,
        XIAOMI,
        LGE,
        S3,
        WIKO,
        BV9700,
        W9071C,
        S95PRO,
        S900,
        S900A
    }

    /**
     * Each comparison takes the whole string and ignores case. "XIAOMI" and "Xiaomi" both give
     * XIAOMI, while "S900A" matches only the S900A string and never S900, so the order of the
     * branches does not change the result. A null name matches nothing, because equalsIgnoreCase
     * returns false for null.
     */
    public static void init(final String productName) {
        mProductName = productName;
        if (NIGHT_PRODUCT_N7PRO.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.N7PRO;
        } else if (NIGHT_PRODUCT_PIXEL.equalsIgnoreCase(mProductName)) {
            // The constant names do not always echo the strings: pixel gives ANDROID here, and
            // tinno gives WIKO below.
            mNightProduct = Product.ANDROID;
        } else if (NIGHT_PRODUCT_MEIZU16.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.MEIZU16;
        } else if (NIGHT_PRODUCT_BLACKVIEWP60.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.BLACKVIEW;
        } else if (NIGHT_PRODUCT_XIAOMI.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.XIAOMI;
        } else if (NIGHT_PRODUCT_LGE6762.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.LGE;
        } else if (NIGHT_PRODUCT_S3PRO.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.S3;
        } else if (NIGHT_PRODUCT_TINNO.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.WIKO;
        } else if (NIGHT_PRODUCT_BV9700.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.BV9700;
        } else if (NIGHT_PRODUCT_9071C.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.W9071C;
        } else if (NIGHT_PRODUCT_S900.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.S900;
        } else if (NIGHT_PRODUCT_S900A.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.S900A;
        } else if (NIGHT_PRODUCT_S95PRO.equalsIgnoreCase(mProductName)) {
            mNightProduct = Product.S95PRO;
        }
    }
}
