/*
 * Implements the ad API on top of managers shared through ResourceManager. init registers a
 * MediaManager holding the media key and channel and a new SlotManager, loads local slot assets
 * when given, then looks up the media slot and initialises the GDT or CSJ SDK for each listed
 * source with its app id. Each getter builds a stub for the activity and attaches the slot
 * resolved from those registered managers, so init must run before any getter; without it the
 * manager lookup yields null and the getter throws.
 */
package com.obmevel.android.p1;

import android.app.Activity;
import android.content.Context;

import com.obmevel.android.api.BannerAd;
import com.obmevel.android.api.FullScreenVideoAd;
import com.obmevel.android.api.IAdxApi;
import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.api.RewardVideoAd;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.media.MediaManager;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.ad.slot.SlotManager;
import com.obmevel.android.p1.ad.stub.BannerAdStub;
import com.obmevel.android.p1.ad.stub.FullScreenVideoAdStub;
import com.obmevel.android.p1.ad.stub.InterstitialAdStub;
import com.obmevel.android.p1.ad.stub.NativeExpressAdStub;
import com.obmevel.android.p1.ad.stub.RewardVideoAdStub;
import com.obmevel.android.p1.ad.stub.SourceEnum;
import com.obmevel.android.p1.ad.stub.SplashAdStub;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.log.Logger;
import com.obmevel.android.p1.common.utils.ObjUtils;

public class AdxApiImpl implements IAdxApi {
    /**
     * Created on first getInstance call; until then it is null.
     */
    public static AdxApiImpl instance = null;

    public static AdxApiImpl getInstance() {
        synchronized (AdxApiImpl.class) {
            if (instance == null) {
                instance = new AdxApiImpl();
            }
        }
        return instance;
    }

    /**
     * Rebuilds the slot lookup from the key and channel stored in MediaManager. Any failure,
     * including a missing manager or a null slot, is rethrown as is and unchecked, so it reaches
     * whoever called the getter.
     */
    public final MediaSlot resolveMediaSlot(Context context) {
        try {
            MediaManager mediaManager = (MediaManager) ResourceManager.getInstance().get(MediaManager.class);
            MediaSlot mediaSlot = ((SlotManager) ResourceManager.getInstance().get(SlotManager.class)).getMediaSlot(context, mediaManager.getMediaKey(), mediaManager.getChannel());
            if (mediaSlot != null) {
                return mediaSlot;
            }
            // A null slot becomes an exception, so getters never attach a null slot to a stub.
            throw new Exception("media slot not found");
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    @Override // com.obmevel.android.api.IAdxApi
    public BannerAd getBannerAd(Activity activity) {
        BannerAdStub bannerAdStub = new BannerAdStub(activity);
        // The slot is resolved after the stub is built; if resolution throws, the getter returns
        // nothing.
        bannerAdStub.setMediaSlot(resolveMediaSlot(activity));
        return bannerAdStub;
    }

    @Override // com.obmevel.android.api.IAdxApi
    public FullScreenVideoAd getFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdStub fullScreenVideoAdStub = new FullScreenVideoAdStub(activity);
        fullScreenVideoAdStub.setMediaSlot(resolveMediaSlot(activity));
        return fullScreenVideoAdStub;
    }

    @Override // com.obmevel.android.api.IAdxApi
    public InterstitialAd getInterstitialAd(Activity activity) {
        InterstitialAdStub interstitialAdStub = new InterstitialAdStub(activity);
        interstitialAdStub.setMediaSlot(resolveMediaSlot(activity));
        return interstitialAdStub;
    }

    @Override // com.obmevel.android.api.IAdxApi
    public NativeExpressAd getNativeExpressAd(Activity activity) {
        NativeExpressAdStub nativeExpressAdStub = new NativeExpressAdStub(activity);
        nativeExpressAdStub.setMediaSlot(resolveMediaSlot(activity));
        return nativeExpressAdStub;
    }

    @Override // com.obmevel.android.api.IAdxApi
    public RewardVideoAd getRewardVideoAd(Activity activity) {
        RewardVideoAdStub rewardVideoAdStub = new RewardVideoAdStub(activity);
        rewardVideoAdStub.setMediaSlot(resolveMediaSlot(activity));
        return rewardVideoAdStub;
    }

    @Override // com.obmevel.android.api.IAdxApi
    public SplashAd getSplashAd(Activity activity) {
        SplashAdStub splashAdStub = new SplashAdStub(activity);
        splashAdStub.setMediaSlot(resolveMediaSlot(activity));
        return splashAdStub;
    }

    @Override // com.obmevel.android.api.IAdxApi
    public void init(Context context, String mediaKey, String channel) {
        // Null assets make the full init skip local slot loading.
        init(context, mediaKey, channel, (String) null);
    }

    @Override // com.obmevel.android.api.IAdxApi
    public void init(Context context, String mediaKey, String channel, String assets) {
        // Logging is switched on and tagged first so the init line below is recorded.
        LOG.setEnabled(true);
        LOG.setTag("adx.plugin");
        Logger.setTag("adx.plugin");
        Logger.setName("debug.adx.logger");
        LOG.i("AdxApiImpl", "init: mediaKey=" + mediaKey + ", channel=" + channel + ", assets=" + assets);
        // add keys by concrete class, so calling init again replaces the earlier MediaManager and
        // SlotManager instead of keeping both.
        ResourceManager.getInstance().add(new MediaManager(mediaKey, channel));
        ResourceManager.getInstance().add(new SlotManager());
        SlotManager slotManager = (SlotManager) ResourceManager.getInstance().get(SlotManager.class);
        // Local assets load before the lookup so that the lookup can see slots defined in them.
        if (!ObjUtils.empty(assets)) {
            slotManager.loadLocal(context, mediaKey, channel, assets);
        }
        MediaSlot mediaSlot = slotManager.getMediaSlot(context, mediaKey, channel);
        if (mediaSlot != null) {
            // Each source code is checked against GDT, then CSJ; other codes are skipped, and a
            // slot with no sources returns without initialising any SDK.
            if (!ObjUtils.empty(mediaSlot.sources)) {
                for (MediaSlot.Source next : mediaSlot.sources) {
                    if (SourceEnum.GDT.codeEquals(next.source)) {
                        GdtInit.init(context, next.appid);
                    } else if (SourceEnum.CSJ.codeEquals(next.source)) {
                        CsjInit.init(context, next.appid);
                    }
                }
                return;
            }
            return;
        }
        // No slot found: init still returns normally, and getters will throw if the slot is still
        // missing when they run.
        LOG.w("AdxApiImpl", "media slot not prepared ...");
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }
}
