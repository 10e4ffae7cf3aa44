/*
 * Portrait screen that shows the fixed feedback text from a string resource, under a custom action
 * bar with a back button and a fixed title. The text view and the content container are filled by
 * ButterKnife binding. initData writes the text, and onCreate shifts the container below the
 * status bar. Nothing is read from the intent.
 */
package com.evvinix.camera.magic.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UserFeedbackActivity extends BaseActivity {

    @BindView(R.id.protocol_view)
    public LinearLayout protocolView;
    @BindView(R.id.feedback_info_view)
    public TextView feedbackInfoTv;
    public ActionBar actionBar;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    public void initData() {
        // Relies on feedbackInfoTv already being bound; an unbound field would throw here.
        feedbackInfoTv.setText(R.string.feedback);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated without a parent, so its sizing comes from layoutParams once it becomes the
        // action bar's custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.mind_actionbar_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.mind_actionbar_title);
        ImageView backImg = (ImageView) view.findViewById(R.id.mind_back_img_view);
        ImageView closeImg = (ImageView) view.findViewById(R.id.mind_close_img_view);
        // Only the back button is wired up, and it finishes this screen.
        closeImg.setVisibility(View.GONE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar = getSupportActionBar();
        actionBar.setCustomView(view, layoutParams);
        // Sets custom as the only display option; the next calls re-enable home and title display
        // alongside it.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(getDrawable(R.color.white));
        titleText.setText(R.string.settings_feedback);
        actionBar.setElevation(0);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) protocolView.getLayoutParams();
        // Example: a status bar height of 72 gives a top margin of 72 + 50 = 122.
        lp.setMargins(0, (int) UIUtils.getStatusBarHeight(this) + 50, 0, 0);
        // Reports app start to the push SDK for this activity.
        PushAgent.getInstance(this).onAppStart();
    }
}
