/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): the record
 * of one download. Only the members read by downloadlib (DownloadConfigBuilder, InstallGuideUtils.kt).
 */
package com.ss.android.socialbase.downloader.model;

import java.util.List;

public class DownloadInfo {
    public enum RetryDelayStatus { NONE }

    public enum ByteInvalidRetryStatus { NONE }

    public enum ForbiddenHandlerStatus { NONE }

    public int id;
    public String title;
    public String packageName;
    public String name;
    public String url;
    public long downloadTime;
    public long curBytes;
    public long totalBytes;
    public String networkQuality;
    public boolean onlyWifi;
    public boolean needHttpsDegrade;
    public boolean httpsDegradeRetryUsed;
    public String md5;
    public int chunkCount;
    public boolean force;
    public int retryCount;
    public int curRetryTime;
    public boolean needRetryDelay;
    public boolean needReuseFirstConnection;
    public boolean defaultHttpServiceBackup;
    public RetryDelayStatus retryDelayStatus = RetryDelayStatus.NONE;
    public boolean backUpUrlUsed;
    public ByteInvalidRetryStatus byteInvalidRetryStatus = ByteInvalidRetryStatus.NONE;
    public ForbiddenHandlerStatus forbiddenHandlerStatus = ForbiddenHandlerStatus.NONE;
    public boolean needIndependentProcess;
    public String headConnectionErrorMsg;
    public String extra;
    public boolean addListenerToSameTask;
    public List<String> backUpUrls;
    public int curBackUpUrlIndex;
    public List<String> forbiddenBackupUrls;
    public int httpStatusCode;

    public int getId() {
        return id;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public String getTitle() {
        return title;
    }
}
