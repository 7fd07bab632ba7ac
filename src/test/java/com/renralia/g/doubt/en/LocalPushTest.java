/*
 * Tests the local-notification path. A JSON request to AlartSender schedules an RTC alarm for its
 * tag, and firing that alarm makes AlartReciever post a notification whose id is the tag. A cancel
 * request then removes only the alarm with the matching tag. The second test hands AlartReciever
 * intents that lack either the message or the notification id and expects nothing posted.
 */
package com.renralia.g.doubt.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renralia.Unity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    // AlartSender keeps the Unity activity and alarm manager of its first call for the life of
    // the sandbox, so setting, firing and cancelling run in this one test.
    @Test
    public void alarmForTagPostsTheNotificationWhenFiredAndCancelRemovesOnlyThatTag() {
        Activity unity = Unity.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) unity.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE));

        // Taken before scheduling so the trigger can be bracketed: with time 5 it must fall
        // between before + 300000 ms and now + 300000 ms, so time is read as minutes.
        long before = System.currentTimeMillis();
        AlartSender.localPushInJava("{\"message\":\"Stamina is full\",\"tag\":3,\"time\":5}");

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 5 * 60 * 1000
                && alarm.triggerAtTime <= System.currentTimeMillis() + 5 * 60 * 1000);

        alarms.fireAlarm(alarm);
        // The fired alarm's delivery runs on the main looper, so the looper is idled before the
        // notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications.getNotification(3);
        assertEquals("Doubt", shadowOf(notification).getContentTitle());
        assertEquals("Stamina is full", shadowOf(notification).getContentText());
        // Tapping the notification is expected to open StartActivity with the boolean extra
        // notification set to true.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("notification", false));

        // Two alarms with different tags must be pending at once before the cancel.
        AlartSender.localPushInJava("{\"message\":\"Event starts\",\"tag\":4,\"time\":60}");
        AlartSender.localPushInJava("{\"message\":\"Stamina is full\",\"tag\":3,\"time\":5}");
        assertEquals(2, alarms.getScheduledAlarms().size());
        AlartSender.localPushCancelInJava("{\"tag\":3}");
        scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The surviving alarm's PendingIntent carries request code 4, the tag of the request that
        // was not cancelled.
        assertEquals(4, shadowOf(scheduled.get(0).operation).getRequestCode());
    }

    @Test
    public void deliveryWithoutMessageOrTagPostsNothing() {
        Context context = Unity.launch();
        // The first intent has notification_id but no message, and the second has a message but no
        // notification_id; the assertion below expects neither to post.
        new AlartReciever().onReceive(context, new Intent("alartAction").putExtra("notification_id", 3));
        new AlartReciever().onReceive(context, new Intent("alartAction").putExtra("message", "Stamina is full"));

        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
