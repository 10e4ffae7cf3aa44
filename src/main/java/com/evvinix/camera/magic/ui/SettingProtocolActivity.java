/*
 * Portrait screen that shows a web page in a WebView under a custom action bar with a title and a
 * back button. The page address and the title come from the "url" and "title" intent extras, which
 * FirstActivity's link handlers set.
 */
package com.evvinix.camera.magic.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;

import com.umeng.message.PushAgent;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.utils.UIUtils;

public class SettingProtocolActivity extends BaseActivity {

    @BindView(R.id.web_view)
    public WebView webView;

    @BindView(R.id.protocol_view)
    public LinearLayout protocolView;
    public String title;
    public ActionBar actionBar;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_protocol_detail;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        String url = getIntent().getStringExtra("url");
        // The url extra is loaded exactly as given, with no check for null or for its scheme.
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Null when the caller set no title extra; it becomes the action bar text below.
        title = getIntent().getStringExtra("title");
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated without a parent, so the custom view gets its sizing from layoutParams when it
        // is set on the action bar.
        View view = LayoutInflater.from(this).inflate(R.layout.mind_actionbar_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.mind_actionbar_title);
        ImageView backImg = (ImageView) view.findViewById(R.id.mind_back_img_view);
        ImageView closeImg = (ImageView) view.findViewById(R.id.mind_close_img_view);
        // Only the back arrow is used, and it closes the screen.
        closeImg.setVisibility(View.GONE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar = getSupportActionBar();
        actionBar.setCustomView(view, layoutParams);
        // This makes custom the only display option; the calls that follow turn home and title
        // display back on beside it.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(getDrawable(R.color.white));
        titleText.setText(title);
        actionBar.setElevation(0);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) protocolView.getLayoutParams();
        // Example: a status bar height of 72 gives a top margin of 72 + 50 = 122.
        lp.setMargins(0, (int) UIUtils.getStatusBarHeight(this) + 50, 0, 0);
        // Reports app start to the push SDK for this activity.
        PushAgent.getInstance(this).onAppStart();
    }
}
