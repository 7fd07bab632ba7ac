/*
 * Builds StartActivity from a launcher intent after posting two notifications, one under the id of
 * the app_name string resource and one under 7. It then checks that the activity starts
 * AndroidPlugin with ACTION_VIEW and finishes. When the notification extra is true, only the
 * notification under the app_name id is cancelled; otherwise both stay.
 */
package com.renralia.g.doubt.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.onevcat.uniwebview.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
    /**
     * getIdentifier gives the integer id of the app_name string, which serves as the notification
     * id StartActivity is expected to cancel.
     */
    private final int cloudPushId = app.getResources().getIdentifier("app_name", "string", app.getPackageName());

    private StartActivity launch(boolean fromNotification) {
        Notification notification = new Notification.Builder(app).setSmallIcon(android.R.drawable.star_on).build();
        notificationManager.notify(cloudPushId, notification);
        // A second notification under an unrelated id shows that the cancel is aimed at one id
        // rather than clearing all.
        notificationManager.notify(7, notification);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("notification", fromNotification);
        // setup() runs create through resume, so the start and finish have already happened when
        // the activity is returned.
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    @Test
    public void launcherStartsUnityActivityAndFinishes() {
        StartActivity activity = launch(false);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidPlugin.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(notificationManager).size());
    }

    @Test
    public void openingFromPushCancelsOnlyTheCloudPushNotification() {
        StartActivity activity = launch(true);

        assertEquals(1, shadowOf(notificationManager).size());
        assertNotNull(shadowOf(notificationManager).getNotification(7));
        assertEquals(AndroidPlugin.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
