package com.ss.android.downloadlib.handler;

/**
 * The cache handler handed to the downloader (nothing calls into it).
 */
public class DefaultCacheHandler {
}
