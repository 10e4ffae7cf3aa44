/*
 * Launch screen that loads a splash ad and moves on to MainActivity when message 700 (ad closed)
 * or 701 (ad error) arrives. It adds itself to HandlerManager's callbacks so it can receive the
 * messages that SplashAdEventListener and FirstActivity send. On first run it opens FirstActivity
 * on top, and the jump waits until the firstUse flag is cleared there. The jumped flag limits the
 * jump to once per intent.
 */
package com.evvinix.camera.magic.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.AdxApiImpl;
import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.listener.SplashAdEventListener;
import com.evvinix.common.lib.manager.HandlerManager;

public class SplashActivity extends AppCompatActivity implements HandlerManager.HandlerCallBack {

    public static final String TAG = SplashActivity.class.getSimpleName();

    // 当前Activity实例是否被 强制直接跳转到MainActivity
    public boolean gotoMain = true;
    /**
     * Set once the splash has moved on, so any later 700 or 701 is ignored; reset when a new
     * intent reloads the ad.
     */
    public boolean jumped = false;

    public FrameLayout splashContainer;

    public TextView splashImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        setContentView(R.layout.activity_splash);

        splashContainer = (FrameLayout)findViewById(R.id.splash_container);
        splashImage = (TextView)findViewById(R.id.splash_img);

        Bundle bundle = SplashActivity.this.getIntent().getExtras();
        if (bundle != null) {
            // An is_goto_main extra of false makes the splash only close, without opening
            // MainActivity.
            gotoMain = bundle.getBoolean("is_goto_main", true);
        }

        loadSplashAd();

        HandlerManager.getInstance().callBacks.add(this);
        if (MyApp.instance.sharedPreferences.getBoolean( "firstUse", true)){
            Intent intent = new Intent();
            intent.setClass(this, FirstActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Any Throwable from the ad SDK is logged and handled as a 701 (ad error).
     */
    public final synchronized void loadSplashAd() {
        try {
            Log.i(TAG,"load loadSplash AD ...");
            SplashAd splashAd = AdxApiImpl.getInstance().getSplashAd(this);
            splashAd.setSlotId("camera_splash");
            splashAd.setContainerView(splashContainer);
            // splashImage is the placeholder view the listener hides once the ad loads.
            splashAd.setOnAdEventListener(new SplashAdEventListener(this, gotoMain, splashImage));
            //开始加载
            splashAd.load();
        } catch(Throwable e){
            Log.e(TAG,"load Splash AD failed: " + e, e);
            Message msg = Message.obtain();
            msg.what = 701;
            // Called directly rather than posted, so on failure the activity finishes at once if
            // firstUse is already false.
            handleMessage(msg);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumped = false;
        loadSplashAd();
    }

    @Override
    public void onDestroy() {
        splashContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 700:
            case 701:
                // Example: on first run the ad closing sends 700 while firstUse is still true, so
                // nothing happens; after agreement FirstActivity sends 700 again and this branch
                // runs.
                if(!jumped && !MyApp.instance.sharedPreferences.getBoolean( "firstUse", true)) {
                    jumped = true;
                    if (gotoMain) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
