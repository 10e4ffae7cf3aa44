/*
 * Settings screen that opens the user agreement, the privacy policy, feedback or an upgrade check
 * on tap, and reloads a native express ad in its slot on resume. Clicks reach onClick through
 * SettingMainFragment_ViewBinding, which also fills the ad container. The ad is reloaded at most
 * once per five seconds, tracked by lastAdTime.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.p1.AdxApiImpl;
import com.tencent.bugly.beta.Beta;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.SettingProtocolActivity;
import com.evvinix.camera.magic.ui.UserFeedbackActivity;
import com.evvinix.common.lib.base.BaseFragment;
import com.evvinix.common.lib.listener.NativeExpressAdEventListener;
import com.evvinix.common.lib.utils.UIUtils;

public class SettingMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for this fragment's log lines.
     */
    public static final String TAG = SettingMainFragment.class.getSimpleName();

    /**
     * Container the ad is placed in; set by the binding and set to null on unbind.
     */
    @BindView(R.id.setting_native_ad_slot)
    public ViewGroup mNativeContainerView;

    /**
     * Time in ms of the last ad load that got through show without throwing. It starts at 0, so
     * the first onResume always loads.
     */
    public long lastAdTime;


    /**
     * Views come from the binding, so nothing else is set up here.
     */
    @Override
    public void initView(View root) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_settings_main;
    }

    @Override
    @OnClick({R.id.item_user_agreement, R.id.item_privacy_policy, R.id.item_feedback, R.id.item_update_check})
    @Optional
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.item_feedback:
                intent = new Intent(getActivity(), UserFeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.item_privacy_policy:
                intent = new Intent(getActivity(), SettingProtocolActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The protocol screen takes a fixed title and a URL from string resources; the
                // agreement case below uses the same keys.
                intent.putExtra("title","隐私政策");
                intent.putExtra("url", getString(R.string.privacy_url));
                startActivity(intent);
                break;
            case R.id.item_update_check:
                // The upgrade check is handed to Bugly's Beta; no screen is started here.
                Beta.checkUpgrade();
                break;
            case R.id.item_user_agreement:
                intent = new Intent(getActivity(), SettingProtocolActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title","用户协议");
                intent.putExtra("url", getString(R.string.agreement_url));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Example: resumed 3000 ms after the last load, the ad is kept; resumed after 6000 ms, it is
     * reloaded. super.onResume runs after the ad attempt in both cases.
     */
    @Override
    public void onResume() {
        // 如果也返回到设置主界面,则刷新广告
        if (System.currentTimeMillis() - lastAdTime > 5000) {
            synchronized (this) {
                try {
                    Log.i(TAG, "load native express AD ...");
                    NativeExpressAd nativeExpressAd = AdxApiImpl.getInstance().getNativeExpressAd(getActivity());
                    nativeExpressAd.setSlotId("camera_feed");
                    nativeExpressAd.setContainerView(mNativeContainerView);
                    // Slot width is the screen width cast to int; the other size is the fixed
                    // value 300.
                    nativeExpressAd.setSlotViewSize((int) UIUtils.getScreenWidth(getContext()), 300);
                    NativeExpressAdEventListener eventListener = new NativeExpressAdEventListener(getContext());
                    nativeExpressAd.setOnAdEventListener(eventListener);
                    nativeExpressAd.load(1);
                    nativeExpressAd.show();
                    // The time is stored only after load and show return, so a throw leaves
                    // lastAdTime unchanged and the next resume tries again.
                    lastAdTime = System.currentTimeMillis();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is logged and swallowed, so an ad failure
                    // does not keep onResume from reaching super.onResume.
                    Log.e(TAG, "load native express AD failed: " + e, e);
                }
            }
        }
        super.onResume();
    }

    /**
     * Nothing is loaded lazily; the ad is handled in onResume.
     */
    @Override
    public void lazyLoad() {
    }
}
