/*
 * Checks what GCMIntentService does with a received push. With a message extra it starts
 * GCMNotificationService, which the test runs by hand to see the toast, and a notification that
 * opens StartActivity is posted. Without a message neither happens.
 */
package com.renralia.g.doubt.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    /**
     * onHandleIntent runs on the test thread, so its effects are in place when this returns.
     */
    private static void deliver(Intent push) {
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
    }

    @Test
    public void pushShowsToastAndNotificationThatOpensTheGame() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New event started"));

        // Robolectric records the started service without running it, so the test checks its class
        // and then creates and starts it from that same Intent.
        Intent toast = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationService.class.getName(), toast.getComponent().getClassName());
        Robolectric.buildService(GCMNotificationService.class, toast).create().startCommand(0, 1);
        assertEquals("New event started", ShadowToast.getTextOfLatestToast());

        // The notification is posted under the resource id of the app_name string.
        int id = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        Notification notification = shadowOf(notificationManager).getNotification(id);
        assertEquals("Notification received.", notification.tickerText);
        assertEquals("Doubt", shadowOf(notification).getContentTitle());
        assertEquals("New event started", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        // The extra marks the launch as coming from a notification.
        assertTrue(opens.getBooleanExtra("notification", false));
    }

    @Test
    public void pushWithoutMessagePostsNothing() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE"));

        // Neither the toast service nor a notification follows a push with no message.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
