/*
 * Shares one AdModelImpl through a volatile static field, which reads null until it is assigned.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdModel;

/**
 * The library's ad model; AdDownloadManager creates the one instance.
 */
public class AdModelImpl implements AdModel {
    public static volatile AdModelImpl instance;
}
