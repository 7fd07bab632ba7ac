/*
 * Checks that an install-referrer broadcast sent through the Robolectric application ends up,
 * URL-decoded, in the default Adjust instance's private referrer field.
 */
package com.renralia.g.doubt.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustInstance;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void storesReferrerBroadcastReachesAdjust() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dnewsletter"));
        // sendBroadcast only queues delivery on the main looper, so idling it runs the receiver
        // before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The field is private, so it is read by reflection; the %3D in the extra is expected back
        // as =.
        Field referrer = AdjustInstance.class.getDeclaredField("referrer");
        referrer.setAccessible(true);
        assertEquals("utm_source=newsletter", referrer.get(Adjust.getDefaultInstance()));
    }
}
