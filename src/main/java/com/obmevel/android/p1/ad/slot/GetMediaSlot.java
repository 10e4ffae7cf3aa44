/*
 * Requests the media slot for one media key and channel from the slots API. Callers set both
 * values first, then request builds a JSON body that adds the app package and version code. It
 * runs the HTTP call synchronously through the inherited requester and unwraps the DataResult
 * payload.
 */
package com.obmevel.android.p1.ad.slot;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.HTTPRequester;
import com.obmevel.android.p1.ad.common.Hosts;
import com.obmevel.android.p1.ad.model.DataResult;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.ad.model.MediaSlotReq;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.SystemUtils;

public class GetMediaSlot extends HTTPRequester {

    /** 媒体key */
    public String mediaKey = null;
    /** 渠道 */
    public String channel = null;

    public GetMediaSlot(Context context) {
        super(context, "GetMediaSlot");
        setRequestPath("adx/api/slots/v1");
        setTargetHosts(Hosts.APIS);
    }

    public MediaSlot request() {
        // Without a media key no request is sent and the caller gets null.
        if (ObjUtils.empty(mediaKey)) {
            return null;
        }
        MediaSlotReq req = new MediaSlotReq();
        req.appkey = mediaKey;
        req.channel = channel;
        req.app_bundle = mContext.getPackageName();
        req.app_vc = "" + SystemUtils.getVersionCode(mContext);
        String reqJson = GSONUtils.toJson(req);
        LOG.i(TAG, "get media slot: parameter=" + reqJson);
        setRequestBody(reqJson);
        execute();
        MediaSlot ms = getResponseData(new TypeToken<DataResult<MediaSlot>>() {
        }.getType());
        // Stamps the fetch time, so SlotManager.isExpired counts the slot's expires seconds from
        // this moment.
        ms.produce_time = System.currentTimeMillis();
        return ms;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }
}
