/*
 * Checks that the two settings screens open their pages through whichever installed app handles
 * the VIEW intent. installHandler registers a resolve entry for one exact URL, so a screen finds a
 * handler only for the URL it was set up with. Each test starts from a fresh Robolectric package
 * manager, so no handler carries over between tests. openedUri reads the next activity the screen
 * started, giving null when it started none.
 */
package com.renralia.appsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renralia.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    private static final String INQUIRY_URL = "https://support.studio.example/doubt_en/uvf/ggl/cgi-bin/view_inquire.cgi";

    /**
     * Shadow of the test application's package manager; entries added here decide what each screen
     * can open.
     */
    private final ShadowPackageManager packageManager =
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /** An installed app that handles the VIEW intent for url. */
    private void installHandler(String packageName, String url) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".ViewActivity";
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), handler);
    }

    private static Uri openedUri(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Returning null when nothing was started lets the no-handler test assert null instead of
        // throwing.
        return (started == null) ? null : started.getData();
    }

    @Test
    public void inquiryPageOpensInAnInstalledAppAndTheScreenCloses() {
        installHandler("com.android.browser", INQUIRY_URL);

        AppSettingContuct activity = Robolectric.buildActivity(AppSettingContuct.class).setup().get();

        assertEquals(Uri.parse(INQUIRY_URL), openedUri(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inquiryPageWithoutAnyHandlingAppStartsNothingAndCloses() {
        AppSettingContuct activity = Robolectric.buildActivity(AppSettingContuct.class).setup().get();

        // With no handler registered no activity is started, yet the screen still finishes.
        assertNull(openedUri(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookPageOpensInTheFacebookAppWhenInstalled() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.processName = facebook.packageName;
        // Installing the package lets the screen see the app as present; the fb URI handler is
        // then what its VIEW intent resolves to.
        packageManager.installPackage(facebook);
        installHandler(facebook.packageName, "fb://page/1000000000000000");

        AppSettingFacebook activity = Robolectric.buildActivity(AppSettingFacebook.class).setup().get();

        assertEquals(Uri.parse("fb://page/1000000000000000"), openedUri(activity));
    }

    @Test
    public void facebookPageOpensInTheBrowserOtherwiseAndUnityHearsOnDestroy() {
        // No com.facebook.katana package here, so the web URL is the one opened.
        installHandler("com.android.browser", "https://www.facebook.com/1000000000000000");

        ActivityController<AppSettingFacebook> controller = Robolectric.buildActivity(AppSettingFacebook.class).setup();

        assertEquals(Uri.parse("https://www.facebook.com/1000000000000000"), openedUri(controller.get()));
        // Nothing reaches Unity while the screen is open; its message comes only when the
        // lifecycle reaches destroy.
        assertTrue(Unity.messages().isEmpty());
        controller.pause().stop().destroy();
        assertEquals("ThreeDTouchObject.Regist: Facebook", Unity.lastMessage());
    }
}
