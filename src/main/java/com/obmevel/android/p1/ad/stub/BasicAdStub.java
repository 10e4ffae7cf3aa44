/*
 * Base for ad stubs that choose among ad sources listed in a media slot. setMediaSlot and
 * setSlotId must come first. initSourceSlots then copies the matching slot's source list once, and
 * nextSourceSlot hands its entries out front to back. The ensure methods initialize an SDK with
 * the app id its source has in the media slot.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;

import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BasicAdStub extends BasicAd {

    /** 来源广告位列表 */
    public List<MediaSlot.SourceSlot> sourceSlots;
    /** 媒体广告位 */
    public MediaSlot mediaSlot;

    public BasicAdStub(Activity activity, String tag) {
        super(activity, tag);
    }

    /** 查找app id */
    public final String findAppId(SourceEnum source) {
        // Returns the app id of the first source whose code matches, or null when none does; a
        // null is passed to the SDK init unchanged.
        if (!ObjUtils.empty(mediaSlot.sources)) {
            for (MediaSlot.Source s : mediaSlot.sources) {
                if (source.codeEquals(s.source)) {
                    return s.appid;
                }
            }
        }
        return null;
    }

    /**
     * 确保穿山甲广告已初始化
     */
    public void ensureCsjAdInited() {
        if (!CsjInit.isInited() && CsjInit.support()) {
            String appId = findAppId(SourceEnum.CSJ);
            CsjInit.init(mActivity, appId);
        }
    }

    /**
     * 确保广点通广告已初始化
     */
    public void ensureGdtAdInited() {
        if (!GdtInit.isInited() && GdtInit.support()) {
            String appId = findAppId(SourceEnum.GDT);
            GdtInit.init(mActivity, appId);
        }
    }

    /**
     * 初始化来源广告位, 供{@link #nextSourceSlot()}使用
     *
     * @throws Exception 广告位ID为空或匹配不到来源广告位
     */
    public synchronized void initSourceSlots() {
        try {
            // The list is built once; later calls keep the partly consumed queue.
            if (sourceSlots == null) {
                if (ObjUtils.empty(mPosId)) {
                    throw new Exception("empty slot ID, please call 'setSlotId'");
                }
                // read source slot from media slot
                List<MediaSlot.SourceSlot> ss = null;
                for (MediaSlot.Slot slot : mediaSlot.slots) {
                    if (TextUtils.equals(mPosId, slot.slotid)) {
                        ss = slot.source_slots;
                        break;
                    }
                }
                if (ss == null) {
                    throw new Exception("source slot not found for slot(" + mPosId + ")");
                }
                // Copied so that removals in nextSourceSlot do not alter the media slot's own
                // list.
                sourceSlots = new ArrayList<MediaSlot.SourceSlot>(ss);
            }
        } catch (Throwable t) {
            // Checked exceptions escape undeclared, so callers need no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * 获取下一个来源广告位
     */
    public synchronized MediaSlot.SourceSlot nextSourceSlot() {
        if (sourceSlots.size() > 0) {
            // Removal means each slot is tried at most once: slots [A, B] give A, then B, then
            // null.
            return sourceSlots.remove(0);
        } else {
            return null;
        }
    }

    public void setMediaSlot(MediaSlot mediaSlot) {
        this.mediaSlot = mediaSlot;
    }

    /** 不声明地抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
