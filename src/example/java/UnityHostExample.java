/*
 * Drives each of the game's plug-ins through one Robolectric test, calling their entry points as
 * the Unity side would and acting for the device where a step needs a system action, such as
 * firing an alarm, running a service the app started, creating a surface or returning from the buy
 * screen. Steps share one application and one NotificationManager and run in a fixed order:
 * StartActivity's Intent launches AndroidPlugin, and that activity is what later steps hand to
 * plug-ins as Unity's activity. Messages to Unity are read from the shared log, and heard keeps
 * each step to its own. After each device action the main looper is idled so work posted to it
 * runs before results are read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustInstance;
import com.android.vending.billing.PlayBillingStandIn;
import com.onevcat.uniwebview.AndroidPlugin;
import com.renralia.Unity;
import com.renralia.appsetting.AppSettingContuct;
import com.renralia.appsetting.AppSettingFacebook;
import com.renralia.display.VFNavigationBarPlugin;
import com.renralia.g.doubt.en.AlartSender;
import com.renralia.g.doubt.en.DatePickerPlugin;
import com.renralia.g.doubt.en.GCMIntentService;
import com.renralia.g.doubt.en.GCMNotificationService;
import com.renralia.g.doubt.en.StartActivity;
import com.renralia.installAppInfo.InstallAppInfoPlugin;
import com.renralia.movie.VFMovieActivity;
import com.renralia.productinfo.ProductInfoPlugin;
import com.renralia.productinfo.VFProductInfoActivity;
import com.renralia.purchase.VFPurchaseActivity;
import com.renralia.urlscheme.UrlSchemeActivity;

import gameserver.PurchaseApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays Unity's part, and the device's where a job needs it, for every plug-in, and
 * prints what reaches Unity and what the device shows. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * The one Robolectric application every step uses; services it starts are read back from it
     * with getNextStartedService, and its package manager decides which URLs can be opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Posted notifications are looked up here by id, which is whatever the posting code chose: the
     * tag for local pushes, the app_name resource id for cloud pushes.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Count of Unity messages already printed; Unity.messages() returns the whole log from the
     * start on every call, so this index keeps a step from printing earlier steps' messages again.
     */
    private int heard = 0;

    /**
     * Every line is tagged with the step's name so output from different steps can be told apart.
     */
    private static void print(String job, Object what) {
        System.out.println("[" + job + "] " + what);
    }

    /** Prints what reached Unity since the last call. */
    private void unity(String job) {
        List<String> messages = Unity.messages();
        // Starts at heard and leaves it at the log's end, so a call with no new messages prints
        // nothing.
        for (; heard < messages.size(); heard++) {
            print(job, "Unity <- " + messages.get(heard));
        }
    }

    /**
     * Expects a notification posted under id; getNotification gives null otherwise and the first
     * dereference throws.
     */
    private void notification(String job, int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // The target is the component of the Intent saved in the content PendingIntent, shown in
        // its short form, with a leading dot when the class is in the component's package.
        print(job, "notification " + id + ": " + shadowOf(notification).getContentTitle() + " / "
                + shadowOf(notification).getContentText() + ", opens "
                + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName());
    }

    /**
     * Runs everything queued on the main looper up to the current clock; much of the app's
     * follow-up work is posted there, so results are read only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the most recent dialog to be an AlertDialog; any other dialog type makes the cast
     * fail.
     */
    private static void tapOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Registers a browser for a VIEW intent of exactly this url; without a handler that resolves,
     * AppSettingContuct starts nothing, as AppSettingTest shows.
     */
    private void installBrowserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void runEveryPlugin() throws Exception {
        // The launcher starts StartActivity, which starts Unity's activity and finishes.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The Intent StartActivity started is reused so AndroidPlugin is launched exactly as
        // StartActivity asked.
        Intent unityIntent = shadowOf(start).getNextStartedActivity();
        print("launch", "starts " + unityIntent.getComponent().getClassName() + ", finishing " + start.isFinishing());
        // Later plug-ins get this activity as Unity's; alarms, dialogs and the billing query are
        // all made from it.
        Activity unity = Robolectric.buildActivity(AndroidPlugin.class, unityIntent).setup().get();

        // Unity hides the navigation bar.
        VFNavigationBarPlugin.getInstance().enableLowProfileMode();
        // Printed as the raw flag value; VFNavigationBarPluginTest expects exactly
        // SYSTEM_UI_FLAG_LOW_PROFILE here.
        print("navigation bar", "system UI flags " + unity.getWindow().getDecorView().getSystemUiVisibility());

        // Unity asks which apps are installed.
        print("installed apps", InstallAppInfoPlugin.checkOwn(unity, "[\"" + app.getPackageName() + "\",\"com.example.absent\"]"));

        // Local pushes: an alarm per tag; the device fires the first.
        AlartSender.localPushInJava("{\"message\":\"Stamina is full\",\"tag\":3,\"time\":5}");
        // Only the push for tag 3 has been scheduled, so the first alarm is taken as its own;
        // firing it sends the alarm's PendingIntent, idling runs what that triggers, and the
        // notification is then read under id 3, the tag from the JSON.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) unity.getSystemService(Context.ALARM_SERVICE));
        print("local push", alarms.getScheduledAlarms().size() + " alarm set, firing it");
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        notification("local push", 3);
        // A second push with tag 4 is set and cancelled by the same tag; the printed count shows
        // what the cancel left scheduled.
        AlartSender.localPushInJava("{\"message\":\"Event starts\",\"tag\":4,\"time\":60}");
        AlartSender.localPushCancelInJava("{\"tag\":4}");
        print("cancel local push", alarms.getScheduledAlarms().size() + " alarm left");

        // The user picks a date and taps OK.
        new DatePickerPlugin(unity, "DateObject", "OnDate").run();
        // The result is addressed to the object and method given to the plug-in and reaches Unity
        // as "DateObject.OnDate: " followed by the JSON.
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, and DatePickerPluginTest shows the month reaches Unity
        // without conversion.
        datePicker.updateDate(2025, 11, 24);
        // The positive button applies the date; idle then runs what the click posted before the
        // log is read.
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        unity("date picker");

        // The messaging service delivers a push; the system runs the toast service.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "New event started")).create().handleIntent();
        // GCMIntentService only starts GCMNotificationService, and Robolectric records that start
        // without running it, so the service is built from the recorded Intent and given a start
        // command (flags 0, start id 1), which produces the toast.
        Robolectric.buildService(GCMNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        print("cloud push", "toast: " + ShadowToast.getTextOfLatestToast());
        // The cloud push notification's id is the resource id of the app_name string, found by
        // name at run time.
        int cloudPushId = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        notification("cloud push", cloudPushId);

        // A link with the app's scheme; StartActivity then opens as from a push.
        ActivityController<UrlSchemeActivity> scheme = Robolectric.buildActivity(UrlSchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gdoubten://transfer?code=ab12"))).setup();
        // The Intent the scheme activity started is kept and used below to launch StartActivity.
        Intent fromPush = shadowOf(scheme.get()).getNextStartedActivity();
        // Running the lifecycle to destroy before reading the log also prints anything the
        // activity sends to Unity on its way out.
        scheme.pause().stop().destroy();
        unity("url scheme");
        Robolectric.buildActivity(StartActivity.class, fromPush).setup();
        // Prints whether the notification from the cloud push step is still posted after that
        // launch.
        print("launch from push", "cloud push notification left: " + (shadowOf(notifications).getNotification(cloudPushId) != null));

        // The inquiry and Facebook pages, with a browser installed.
        String inquiry = "https://support.studio.example/doubt_en/uvf/ggl/cgi-bin/view_inquire.cgi";
        installBrowserFor(inquiry);
        installBrowserFor("https://www.facebook.com/1000000000000000");
        AppSettingContuct contact = Robolectric.buildActivity(AppSettingContuct.class).setup().get();
        // AppSettingContuct opens the page and finishes during setup, so both show right after it.
        print("inquiry page", "opens " + shadowOf(contact).getNextStartedActivity().getData() + ", finishing " + contact.isFinishing());
        ActivityController<AppSettingFacebook> facebook = Robolectric.buildActivity(AppSettingFacebook.class).setup();
        print("facebook page", "opens " + shadowOf(facebook.get()).getNextStartedActivity().getData());
        // AppSettingFacebook sends its message to Unity only on destroy, so destroy comes before
        // unity().
        facebook.pause().stop().destroy();
        unity("facebook page");

        // The store's referrer broadcast.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dnewsletter"));
        // Broadcast receivers run on the main looper, so idle delivers the referrer before Adjust
        // is inspected.
        idle();
        // The referrer is held in a field of AdjustInstance that this code has no getter for;
        // reflection with setAccessible reads it from the default instance.
        Field referrer = AdjustInstance.class.getDeclaredField("referrer");
        referrer.setAccessible(true);
        print("install referrer", "Adjust holds " + referrer.get(Adjust.getDefaultInstance()));

        // The device creates the surface and plays the 3 s movie to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/opening.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The extra carries the movie path, the skip setting, the Unity object and method told at
        // the end, and the navigation bar status.
        VFMovieActivity movie = Robolectric.buildActivity(VFMovieActivity.class, new Intent().putExtra("put_extra_unity_data",
                "{\"path\":\"/sdcard/opening.mp4\",\"skip\":\"1\",\"return_object_name\":\"MovieObject\","
                + "\"return_method_name\":\"OnMovieEnd\",\"navigation_bar_status\":1}")).setup().get();
        // The surface view is found by its resource name, movieView.
        SurfaceView surface = movie.findViewById(app.getResources().getIdentifier("movieView", "id", app.getPackageName()));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is told it was created, as the device would.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Advancing the clock by the movie's 3000 ms lets the player reach its end and post
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        unity("movie");

        // Play billing, with the product in its catalogue, is bound; the system runs the service.
        PlayBillingStandIn billing = new PlayBillingStandIn(app);
        // One product is put in the catalogue so a price query for gem_pack_100 has an answer.
        billing.addProduct("gem_pack_100", "$0.99");
        // Bound for the same explicit Intent, action plus package, that the app binds with; a bind
        // Intent without that package would not match.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // onServiceConnected then runs inside bindService instead of being posted, and unbinding
        // does not call onServiceDisconnected.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ProductInfoPlugin.getItemPrice(unity, "{\"product_number\":\"gem_pack_100\","
                + "\"return_object_name\":\"ShopObject\",\"return_method_name\":\"OnPrice\"}");
        // getItemPrice starts VFProductInfoActivity as a service; it is built from the recorded
        // start and its Intent is handled on this thread.
        Robolectric.buildIntentService(VFProductInfoActivity.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        unity("product price");

        // A purchase against the game's server; billing answers unpaid, so Play's buy screen
        // comes back without a purchase.
        PurchaseApiServer server = new PurchaseApiServer("uid");
        // The server is stopped in finally so it does not outlive a step that throws.
        try {
            VFPurchaseActivity purchase = Robolectric.buildActivity(VFPurchaseActivity.class, new Intent().putExtra(
                    "put_extra_unity_data", "{\"uid\":\"u1\",\"uid_key_name\":\"uid\",\"product_number\":\"gem_pack_100\","
                    + "\"start_url\":\"" + server.url("start") + "\",\"finish_url\":\"" + server.url("finish") + "\","
                    + "\"return_object_name\":\"ShopObject\",\"return_method_name\":\"OnPurchase\"}")).setup().get();
            // The purchase runs on other threads, so the main looper is cycled until the activity
            // has asked to open the buy screen, for at most 10 s.
            Unity.waitFor(() -> shadowOf(purchase).getLastIntentSenderRequest() != null);
            IntentSenderRequest buyScreen = shadowOf(purchase).getLastIntentSenderRequest();
            // Sending the request starts the buy screen; the Intent it started is then handed back
            // with RESULT_CANCELED under the same request code, as when the user leaves that
            // screen.
            buyScreen.send();
            shadowOf(purchase).callOnActivityResult(buyScreen.requestCode, Activity.RESULT_CANCELED,
                    shadowOf(app).getNextStartedActivity());
            // The cancelled result leads to an alert; its message is printed, then OK closes it
            // and lets its follow-up run.
            print("purchase", "dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
            tapOk();
            unity("purchase");
        } finally {
            server.stop();
        }
    }
}
