/*
 * Initializes the ad SDK at most once per process, guarded by a class lock, running the SDK init
 * on the UI thread and waiting up to two seconds for it. Two volatile flags hold the outcome.
 * inited becomes true when the SDK init returns non-null. supported turns false when SDK classes
 * or methods are missing, after which every later init call returns at once.
 */
package com.obmevel.android.p1.ad.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obmevel.android.p1.ad.common.FutureImpl;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.SystemUtils;

import java.util.concurrent.TimeUnit;

public class CsjInit
{
	/**
	 * Volatile because the flags are written inside the UI-thread task and read from caller
	 * threads without the lock.
	 */
	public static volatile boolean
		supported = true,
		inited = false;
	
	public static TTAdConfig createConfig(Context context, String appId) {
		return new TTAdConfig.Builder()
				.appId(appId)
				.useTextureView(true)//使用TextureView控件播放视频
				.appName(SystemUtils.getAppName(context))
				.titleBarTheme(-1)
				.allowShowNotify(true)
				.allowShowPageWhenScreenLock(true)
				.debug(false)
				.directDownloadNetworkType(4)
				.supportMultiProcess(true)
				.needClearTaskReset()
				.build();
	}

	public static void init(final Context context, final String appId) {
		if (! support()) {
			LOG.i("CsjInit", "csj ad not supported");
			return;
		}
		if (ObjUtils.empty(appId)) {
			LOG.i("CsjInit", "init csj ad failed: empty app ID");
			return;
		}
		// The lock stops concurrent callers from each queuing an init task. If an earlier call
		// timed out, its task may still run later, so the inner inited check makes a second queued
		// task skip the SDK call.
		synchronized (CsjInit.class) {
			if (!inited) {
				FutureImpl<Boolean> future = new FutureImpl<Boolean>("CsjInit.doInit") {
					@Override
					public void implement() {
						try {
							if (!CsjInit.inited) {
								LOG.i("CsjInit", "init csj ad: appId=" + appId);
								long millis = System.currentTimeMillis();
								CsjInit.inited = (null != TTAdSdk.init(context, createConfig(context, appId)));
								LOG.i("CsjInit", "init csj ad done: ms=" + (System.currentTimeMillis() - millis) + ", appId=" + appId + ", result=" + CsjInit.inited);
							}
						} catch (Throwable ex) {
							// missing SDK classes or methods mean the SDK cannot be used
							CsjInit.supported = !( ex instanceof ClassNotFoundException
								|| ex instanceof NoClassDefFoundError
								|| ex instanceof NoSuchMethodError );
							LOG.e("CsjInit", "init csj ad failed: appId=" + appId + ", e=" + ex, ex);
						} finally {
							// Setting the result in finally releases the waiting get even when
							// init throws, so the caller waits two seconds only when the task has
							// not run yet.
							setResult(CsjInit.inited);
						}
					}
				};
				UiUtils.runOnUiThread(context, future);
				try {
					// A timeout is only logged: the task can still finish later on the UI thread
					// and set inited, which isInited then reflects.
					future.get(2L, TimeUnit.SECONDS);
				} catch (Throwable ex) {
					LOG.e("CsjInit", "init csj ad failed: appId=" + appId + ", e=timeout");
				}
			}
		}
	}

	public static boolean isInited() { return inited; }
	public static boolean support() { return supported; }
}
