/*
 * Holds the single AdConfig of the process, created eagerly when the class loads, so getInstance
 * never returns null.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdConfig;

/**
 * The library's ad configuration, one per process.
 */
public class AdConfigImpl implements AdConfig {
    private static final AdConfigImpl INSTANCE = new AdConfigImpl();

    public static AdConfig getInstance() {
        return INSTANCE;
    }
}
