/*
 * Feeds one push message straight into PushHelper's listener, as a vendor receiver would, then
 * checks the single notification that OAApp posts. The notification's title and text come from the
 * message, and its tap intent views the message's link. No server is involved.
 */
package com.briverel.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briverel.oas.OAApp;
import com.briverel.push.model.PushModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The push job: a message that a vendor's receiver hands to PushHelper becomes the app's
 * notification (OAApp), whose tap views the message's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OAApp.class)
public class PushJobTest {
    @Test
    public void aPushMessageBecomesANotificationThatOpensItsLink() {
        PushModel push = new PushModel();
        push.setTitle("公告");
        push.setContent("明天停电");
        push.setIntent("oapush://com.briverel.oas/main?msgType=3&title=公告&url=https://news.example/n?id=1");

        // No waiting follows this call: the notification must already be posted when the manager
        // is queried below.
        PushHelper.instance().onPushListener.onReceiveMessage(push);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("公告", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("明天停电", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow exposes the intent saved in the PendingIntent; its data string must equal the
        // pushed link unchanged.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(push.getIntent(), tap.getDataString());
    }
}
