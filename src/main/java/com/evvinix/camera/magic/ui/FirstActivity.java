/*
 * First-run consent screen. It shows a description whose two phrases open the user agreement and
 * the privacy policy in SettingProtocolActivity, and it exits the app on refusal. On agreement it
 * clears the firstUse flag and schedules message 700 two seconds later, then closes.
 */
package com.evvinix.camera.magic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaychang.st.ContextProvider;
import com.jaychang.st.Range;
import com.jaychang.st.SimpleText;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.manager.HandlerManager;

public class FirstActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first);

        TextView desc = findViewById(R.id.desc);
        String text = getString(R.string.simple_first_activity);

        SimpleText simpleText = SimpleText.from(text);
        // Each first() call selects a phrase, and the textColor and onClick calls after it apply
        // to that selection, so the call order pairs each phrase with its handler.
        simpleText.first("用户许可及使用协议");
        simpleText.textColor(R.color.color_2FA1FB);
        simpleText.onClick(desc, FirstActivity::openUserAgreement);
        simpleText.first("隐私政策");
        simpleText.textColor(R.color.color_2FA1FB);
        simpleText.onClick(desc, FirstActivity::openPrivacyPolicy);

        desc.setText(simpleText);

        findViewById(R.id.no).setOnClickListener(v -> {
            finish();
            // System.exit ends the whole process, not just this screen, so the splash screen
            // underneath does not go on.
            System.exit(0);
        });
        findViewById(R.id.yes).setOnClickListener(this::onAgreeClicked);

    }

    public static void openUserAgreement(CharSequence text, Range range, Object span) {
        Intent intent = new Intent(MyApp.instance, SettingProtocolActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", MyApp.instance.getString(R.string.agreement_url));
        // NEW_TASK is needed because the start goes through the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.instance.startActivity(intent);
    }

    public static void openPrivacyPolicy(CharSequence text, Range range, Object span) {
        Intent intent = new Intent(MyApp.instance, SettingProtocolActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", MyApp.instance.getString(R.string.privacy_url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.instance.startActivity(intent);
    }

    public void onAgreeClicked(View v) {
        MyApp.instance.sharedPreferences.edit().putBoolean("firstUse", false).apply();
        // firstUse is written before the message is sent, so SplashActivity's 700 check, which
        // needs firstUse false, passes when the message arrives 2000 ms later.
        HandlerManager.getInstance().handler.sendEmptyMessageDelayed(700, 2000);
        finish();
    }

}
