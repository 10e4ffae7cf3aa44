/*
 * Opens MindTestWebViewActivity on a page URL under the stub API server, then checks that the
 * WebView loaded it and that one banner ad view was added. pageCalls gets the bridge object
 * registered on the WebView under BridgeWebView.NATIVE_NAME, calls its callHandler by reflection
 * as the page script would, and then runs the looper for a second. adShowing takes the latest
 * dialog and returns it only while it is showing and some TextView in it has the given text. data
 * 1 and data 2 must each show an ad and set fullScreenVideoAd or interstitialAd. Other data values
 * and malformed input must show nothing.
 */
package com.evvinix.camera.magic.mind;

import static com.evvinix.camera.magic.TestHost.drainNetwork;
import static com.evvinix.camera.magic.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;
import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A test page, its banner ad and the page's showNativeAd calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MindTestPageTest extends MindTestSupport {

    MindTestWebViewActivity page;
    String url;   // test 101's page on the API stand-in

    @Before
    public void openPage() throws Exception {
        drainNetwork();   // the ad slot list that MyApp asked for at start
        // Built from RetrofitFactory.baseUrl, so the URL points at the server that MindTestSupport
        // started.
        url = RetrofitFactory.baseUrl() + "files/mind_test_1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindTestWebViewActivity.class)
                .putExtra("title", "测试1").putExtra("home_url", url);
        page = Robolectric.buildActivity(MindTestWebViewActivity.class, intent).setup().get();
        // Gives the page load and the banner request a second on the looper before any test looks
        // at them.
        idle(1_000);
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data) hands to Java. */
    void pageCalls(String name, String data) throws Exception {
        Object bridge = shadowOf(page.mWebview).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        // The shadow hands the bridge back as a plain Object, so callHandler is found and invoked
        // by reflection. The third argument is passed as an empty string.
        bridge.getClass().getMethod("callHandler", String.class, String.class, String.class)
                .invoke(bridge, name, data, "");
        idle(1_000);
    }

    /**
     * Depth-first search of the view tree. contentEquals compares against any CharSequence,
     * including spanned text.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static Dialog adShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is examined, so a match in an older dialog that is still open
        // goes unseen.
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text) ? d : null;
    }

    @Test
    public void pageLoadsWithBannerAndItsShowNativeAdCallsShowTheirAds() throws Exception {
        assertEquals(url, shadowOf(page.mWebview).getLastLoadedUrl());
        assertEquals(1, page.mBannerContainerView.getChildCount());

        pageCalls("showNativeAd", "{\"type\":\"ad\",\"data\":1}");
        Dialog video = adShowing("AD 945000004");           // camera_fullscreen_video
        assertNotNull(video);
        assertNotNull(page.fullScreenVideoAd);
        // Dismissing the video first means the next check must find a newly shown dialog with the
        // interstitial's text.
        video.dismiss();

        pageCalls("showNativeAd", "{\"type\":\"ad\",\"data\":2}");
        assertNotNull(adShowing("AD 8000000000000005"));   // camera_test_detail, interstitial
        assertNotNull(page.interstitialAd);
    }

    @Test
    public void otherAdTypesAndMalformedCallsShowNothing() throws Exception {
        // None of these three calls may create any dialog at all, which the null from
        // getLatestDialog proves, nor set either ad field.
        pageCalls("showNativeAd", "{\"type\":\"ad\",\"data\":4}");
        pageCalls("showNativeAd", "{\"data\":1}");          // no type
        pageCalls("showNativeAd", "not json");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(page.fullScreenVideoAd);
        assertNull(page.interstitialAd);
    }
}
