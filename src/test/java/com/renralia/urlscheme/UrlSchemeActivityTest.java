/*
 * Opens UrlSchemeActivity with an ACTION_VIEW intent and checks that it starts StartActivity with
 * the notification extra set, then finishes. The URI reaches TransferObject.RegistTransferInfo
 * only once the activity is destroyed, and with no URI nothing is sent.
 */
package com.renralia.urlscheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.renralia.Unity;
import com.renralia.g.doubt.en.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UrlSchemeActivityTest {

    private ActivityController<UrlSchemeActivity> open(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return Robolectric.buildActivity(UrlSchemeActivity.class, intent).setup();
    }

    @Test
    public void schemeUrlStartsTheGameFromNotificationAndHandsTheUriToUnity() {
        ActivityController<UrlSchemeActivity> controller = open(Uri.parse("gdoubten://transfer?code=ab12"));

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("notification", false));
        assertTrue(controller.get().isFinishing());
        // Nothing may reach Unity while the activity is still alive; the message is expected only
        // after destroy.
        assertTrue(Unity.messages().isEmpty());

        controller.pause().stop().destroy();
        assertEquals("TransferObject.RegistTransferInfo: gdoubten://transfer?code=ab12", Unity.lastMessage());
    }

    @Test
    public void noUriSendsNothingToUnity() {
        // A null URI is run through the full lifecycle so that the destroy-time send is exercised
        // too.
        open(null).pause().stop().destroy();

        assertTrue(Unity.messages().isEmpty());
    }
}
