/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.adsdk.AdStandIn;

/** One express ad view: render() draws it and reports back; exposure once attached; "×" closes. */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        AdStandIn.post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            if (!rendered) {
                rendered = true;
                addView(AdStandIn.newAdView(getContext(), posId, v -> listener.onADClicked(this),
                        v -> listener.onADClosed(this)),
                        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AdStandIn.onAttach(this, () -> {
                    if (!destroyed) listener.onADExposure(this);
                });
            }
            listener.onRenderSuccess(this);
        });
    }

    /**
     * Empty here; in the SDK this sets the size the express view renders at.
     */
    public void setAdSize(ADSize size) {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
