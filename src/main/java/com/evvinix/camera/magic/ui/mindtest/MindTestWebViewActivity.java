/*
 * Shows a mind test web page in a bridge-enabled WebView, loaded from the home_url extra, under a
 * custom action bar with back and close buttons. The back arrow, the back key and the home item go
 * to the previous web page while history exists, and otherwise finish the activity. The page can
 * call the showNativeAd bridge handler with JSON whose data number picks a full-screen video ad
 * (1) or an interstitial (2 or 3). A banner ad is requested into the banner slot during onCreate,
 * and onDestroy tears the WebView down.
 */
package com.evvinix.camera.magic.ui.mindtest;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.gyf.immersionbar.ImmersionBar;
import com.obmevel.android.api.BannerAd;
import com.obmevel.android.api.FullScreenVideoAd;
import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.p1.AdxApiImpl;
import com.umeng.message.PushAgent;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.MindConstant;
import com.evvinix.common.lib.listener.BannerAdEventListener;
import com.evvinix.common.lib.listener.FullScreenVideoAdEventListener;
import com.evvinix.common.lib.listener.InterstitialAdEventListener;
import com.evvinix.common.lib.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MindTestWebViewActivity extends AppCompatActivity implements MindConstant {
    public static final String TAG = MindTestWebViewActivity.class.getSimpleName();

    /**
     * These hold the most recent ads created by the static loaders, which assign them.
     */
    public FullScreenVideoAd fullScreenVideoAd = null;
    public InterstitialAd interstitialAd = null;

    @BindView(R.id.mind_test_web_view) public BridgeWebView mWebview;
    @BindView(R.id.native_express_slot) public ViewGroup mContainerView;
    @BindView(R.id.banner_ad_slot) public ViewGroup mBannerContainerView;

    public Context context;
    /**
     * Read from the intent in onCreate and loaded into the WebView once the bridge handlers are
     * set.
     */
    public String homeUrl;


    public WebSettings webSettings;
    public ActionBar actionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        setContentView(R.layout.mind_test_web_view);
        //透明状态栏
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();

        // Must run after setContentView, so mWebview exists before its layout params and settings
        // are used.
        ButterKnife.bind(this);
        getIntent().getStringExtra("title");
        homeUrl = getIntent().getStringExtra("home_url");

        // Offsets the WebView by the status bar height only; the list screen also adds the action
        // bar height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        int topMargin = (int) UIUtils.getStatusBarHeight(this);
        layoutParams.setMargins(0, topMargin, 0, 0);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.mind_actionbar_layout, null);
        TextView actionBarTitleTv = v.findViewById(R.id.mind_actionbar_title);
        ImageView backImgView = v.findViewById(R.id.mind_back_img_view);
        ImageView closeImgView = v.findViewById(R.id.mind_close_img_view);
        closeImgView.setVisibility(View.VISIBLE);
        // Steps back through web history first, and finishes only when no earlier page exists.
        backImgView.setOnClickListener(view -> {
            if(mWebview.canGoBack()){
                mWebview.goBack();//返回上一页面
            }else{
                finish();
            }
        });
        // Close finishes right away, whatever the web history holds.
        closeImgView.setOnClickListener(view -> {
            finish();
        });

        actionBar = getSupportActionBar();
        actionBar.setCustomView(v, layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getDrawable(R.color.white));
        // The title is a fixed string; the title extra is not used for it.
        actionBarTitleTv.setText("心理测试");
        actionBar.setElevation(0);

        webSettings = mWebview.getSettings();
        //设置webview支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
        //优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设定编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        //打开DOM存储
        webSettings.setDomStorageEnabled(true);
        // DefaultHandler takes bridge calls that name no registered handler; registerHandler below
        // adds the named showNativeAd handler.
        mWebview.setDefaultHandler(new DefaultHandler());
        // The overrides are empty, so page titles and load progress are ignored and the action bar
        // title stays fixed.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        //注册本地函数，处理网页发起的本地广告事件
        mWebview.registerHandler("showNativeAd", new BridgeHandler() {
            // Runs for each showNativeAd call from the page. The CallBackFunction is not invoked,
            // so the page receives no reply.
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects JSON such as {"type":"x","data":2}, which opens an interstitial. A
                // missing type or data key, or data that cannot be read as an int, throws
                // JSONException; it is printed and no ad loads. Other numbers fall to the default
                // case and do nothing.
                try {
                    // 得到type与data数据
                    JSONObject actionObj = new JSONObject(data);
                    actionObj.getString("type");
                    int adType = actionObj.getInt("data");
                    switch (adType) {
                        case 1:
                            loadFullScreenAd(MindTestWebViewActivity.this);
                            break;
                        case 2:
                        case 3:
                            loadInterstitialAd(MindTestWebViewActivity.this);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logs every call, including ones whose JSON failed to parse.
                Log.d(TAG, "registerHandler, reciver call from js, data = " + data);
            }
        });
        mWebview.loadUrl(homeUrl);
        // Takes the activity's monitor, the same lock the static ad loaders use. Any Throwable
        // from the ad SDK is caught and logged, so the rest of onCreate still runs.
        synchronized (this) {
            try {
                Log.i(TAG, "load banner AD ...");

                BannerAd banner = AdxApiImpl.getInstance().getBannerAd(this);
                banner.setSlotId("camera_banner_600_150");
                banner.setContainerView(mBannerContainerView);
                banner.setOnAdEventListener(new BannerAdEventListener(this));
                // The banner spans the screen width in pixels with a fixed height of 120; for
                // example, a 1080 px wide screen gives a 1080 x 120 slot.
                int width = (int) (float) getResources().getDisplayMetrics().widthPixels;
                int height = 120;
                banner.setSlotViewSize(width, height);
                banner.load(1);

            } catch (Throwable th) {
                Log.e(TAG, "load banner AD failed: " + th, th);
            }
        }
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Blanks the page, clears history, removes the WebView from its parent and only then destroys
     * it, all before super.onDestroy. The field is nulled so a later call skips this block.
     */
    @Override
    public void onDestroy() {
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }

        super.onDestroy();
    }

    /**
     * The back key steps through web history like the back arrow, and only falls through to the
     * default handling when no earlier page exists.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果此时webview拦截了按键且webview可以后退
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        //如果不满足某些条件，则父类处理按键
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home item behaves like the custom back arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(mWebview.canGoBack()){
                mWebview.goBack();//返回上一页面
            }else{
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and given the activity, so the bridge handler can call it; it locks on that activity.
     * It creates a full-screen video ad for slot camera_fullscreen_video, stores it in
     * fullScreenVideoAd and calls show right after load. Any Throwable is logged.
     */
    public static void loadFullScreenAd(MindTestWebViewActivity instance) {
        synchronized (instance) {
            try {
                Log.i(TAG, "load fullscreen AD ...");
                FullScreenVideoAd fullscreen = AdxApiImpl.getInstance().getFullScreenVideoAd(instance);
                fullscreen.setSlotId("camera_fullscreen_video");
                fullscreen.setOnAdEventListener(new FullScreenVideoAdEventListener(instance));
                fullscreen.load();
                instance.fullScreenVideoAd = fullscreen;
                fullscreen.show();
            } catch (Throwable th) {
                Log.e(TAG, "load FullScreenVideo AD failed: " + th, th);
            }
        }
    }

    /**
     * Same pattern as loadFullScreenAd, but for an interstitial on slot camera_test_detail with a
     * slot size taken from the screen size.
     */
    public static void loadInterstitialAd(MindTestWebViewActivity instance) {
        synchronized (instance) {
            try {
                Log.i(TAG, "load interstitial AD ...");

                InterstitialAd interstitial = AdxApiImpl.getInstance().getInterstitialAd(instance);
                interstitial.setSlotId("camera_test_detail");
                interstitial.setOnAdEventListener(new InterstitialAdEventListener(instance));
                // The casts apply before the integer multiply and divide. For example, a 1080 x
                // 2340 screen gives 1080 * 3 / 10 = 324 wide and 2340 * 3 / 12 = 585 high.
                int width = (int) ((float) instance.getResources().getDisplayMetrics().widthPixels) * 3 / 10;
                int height = (int) ((float) instance.getResources().getDisplayMetrics().heightPixels) * 3 / 12;
                interstitial.setSlotViewSize(width, height);
                interstitial.load();
                instance.interstitialAd = interstitial;
                interstitial.show();
            } catch (Throwable th) {
                Log.e(TAG, "load interstitial AD failed: " + th, th);
            }
        }
    }

    /**
     * Bridge callback that only logs the string the page returns, under this activity's tag.
     */
    public static class JsResponseLogger implements CallBackFunction {

        @Override
        public void onCallBack(String data) {
            Log.i(MindTestWebViewActivity.TAG, "reponse data from js " + data);
        }
    }
}
