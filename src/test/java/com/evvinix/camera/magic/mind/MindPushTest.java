/*
 * Feeds hand-built UMessage objects through PushAgent's deliver and clickNotification, so the
 * click handler that the application registered at start decides what to open. The tests then read
 * the started activity from the application's shadow. A message of type type_mind_test must open
 * MindTestWebViewActivity with the message's homeUrl and title and with FLAG_ACTIVITY_NEW_TASK,
 * and that screen must load the URL. Other types, and a message without msg_type, must start
 * nothing.
 */
package com.evvinix.camera.magic.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages through the handlers MyApp registered at start. */
@RunWith(RobolectricTestRunner.class)
public class MindPushTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Marks the message for the custom after-open action and fills in the msg_type, mindTestTitle
     * and homeUrl extras, which map to the home_url and title extras of the started intent.
     */
    UMessage message(String type) {
        UMessage msg = new UMessage();
        msg.afterOpen = UmengNotificationClickHandler.AFTER_OPEN_CUSTOM;
        msg.extra.put("msg_type", type);
        msg.extra.put("mindTestTitle", "性格测试");
        msg.extra.put("homeUrl", "http://127.0.0.1:18090/files/mind_test_1.html");
        return msg;
    }

    void deliverAndClick(UMessage msg) {
        PushAgent agent = PushAgent.getInstance(app);
        agent.deliver(msg);
        agent.clickNotification(msg);
    }

    @Test
    public void mindTestMessageOpensItsTestPage() {
        deliverAndClick(message("type_mind_test"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MindTestWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18090/files/mind_test_1.html", page.getStringExtra("home_url"));
        assertEquals("性格测试", page.getStringExtra("title"));
        // The flags must equal NEW_TASK exactly, which rules out any other flag being added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags());

        MindTestWebViewActivity screen = Robolectric.buildActivity(MindTestWebViewActivity.class, page).setup().get();
        // Building the screen from that same intent closes the loop: its WebView must have loaded
        // the pushed URL.
        assertEquals(page.getStringExtra("home_url"), shadowOf(screen.mWebview).getLastLoadedUrl());
    }

    @Test
    public void otherMessageTypesOpenNothing() {
        deliverAndClick(message("type_news"));
        // message(null) stores a null msg_type, and removing the key then exercises an absent key
        // rather than a null value.
        UMessage untyped = message(null);
        untyped.extra.remove("msg_type");
        deliverAndClick(untyped);
        // One null check covers both clicks, because either start would be the next one recorded
        // on the application's shadow.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
