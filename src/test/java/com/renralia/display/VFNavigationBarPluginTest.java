/*
 * Checks that VFNavigationBarPlugin puts the low-profile flag on the decor view of Unity's
 * activity, brings it back 700 ms after the visibility changes, and brings it back again whenever
 * any activity of the app resumes.
 */
package com.renralia.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.renralia.Unity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VFNavigationBarPluginTest {

    @Test
    public void lowProfileIsSetOnUnitysWindowAndAgainAfterChangesAndResumes() {
        Activity unity = Unity.launch();
        View decorView = unity.getWindow().getDecorView();

        VFNavigationBarPlugin.getInstance().enableLowProfileMode();
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView.getSystemUiVisibility());

        // The user brings the bars back: the flag returns only after 700 ms.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The change is also dispatched by hand, as the system would report it, so the plugin's
        // listener sees it.
        decorView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // After 699 ms the bars are still visible; one more millisecond, 700 in all, brings the
        // flag back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decorView.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView.getSystemUiVisibility());

        // Any activity of the app resuming sets it again on Unity's window.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // A plain Activity resuming is enough; the flag is checked on Unity's decor view, not on
        // the new activity's.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView.getSystemUiVisibility());
    }
}
