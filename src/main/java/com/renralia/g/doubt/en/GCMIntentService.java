/*
 * Receives GCM push messages and surfaces each one in two ways. For a receive intent whose
 * "message" extra is not empty, it starts GCMNotificationService to show the text as a toast. It
 * also posts a status-bar notification whose tap opens StartActivity with the notification flag.
 * The ticker text is a fixed string chosen by switchMessage from the package name. Registration,
 * unregistration and errors are accepted and ignored.
 */
package com.renralia.g.doubt.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GCMIntentService extends GCMBaseIntentService {


    /**********************************************************************/
    // #region Define Values

    /**********************************************************************/
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Mutable shared state: switchMessage rewrites it on every received message, just before it is
	 * used as the notification ticker.
	 */
	private static String NOTIFICATION_MESSAGE = "";

    /**********************************************************************/
    // #region Static Methods

    /**********************************************************************/
	public static String getSenderId() {

		// Returns the same sender id that the constructor hands to the base service.
		return SENDER_ID;
	}

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Constructor

    /**********************************************************************/
    public GCMIntentService() {

        // GCMBaseIntentService is constructed with the sender id whose messages it accepts.
        super(SENDER_ID);
    }

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Override Methods
    
    /**********************************************************************/
	@Override
	protected void onError(Context context, String errorId) {

		// do nothing.
	}

    /**********************************************************************/
	@Override
	protected void onMessage(Context context, Intent intent) {

        // Only the GCM receive action is handled; any other action falls through and nothing
        // happens.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

            // Runs before the message check, so the ticker text is refreshed even for messages
            // that are then dropped.
            switchMessage(context);

            String message = intent.getStringExtra("message");
            if ((message == null) || (message.length() == 0)) {
                return;
            }

            //通知画面にメッセージ表示
            Intent toastIntent = new Intent(context, GCMNotificationService.class);
            toastIntent.putExtra("message", message);
            // The toast is shown from a separate Service, whose onStart runs on the main thread
            // rather than on this service's worker thread.
            startService(toastIntent);

            //NotificationManager取得
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //Notification表示用文字列
            Notification notification = new Notification(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()), NOTIFICATION_MESSAGE, System.currentTimeMillis());

            // Explicit launcher-style intent for StartActivity; the extra below lets it know the
            // launch came from a notification.
            Intent myIntent = new Intent();
            myIntent.setClassName(context, "com.renralia.g.doubt.en.StartActivity");
            myIntent.setAction("android.intent.action.MAIN");
            myIntent.addCategory("android.intent.category.LAUNCHER");
            myIntent.putExtra("notification", true);

            // Request code 0 with no flags means every push reuses the same PendingIntent as it
            // already exists.
            PendingIntent launchIntent = PendingIntent.getActivity(this, 0, myIntent, 0);

            //表示したい内容でNotification情報更新
            int notificationId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
            // The app_name resource id also serves as the notification id, which is the id
            // StartActivity cancels. Each new push therefore replaces the previous notification.
            notification.setLatestEventInfo(getApplication(), context.getString(notificationId), message, launchIntent);

            //Android端末の画面上部に表示
            nm.notify(notificationId, notification);
        }
	}

    /**********************************************************************/
	private void switchMessage(Context context) {

		// A package name ending in ".en" selects the English text, and other packages get the other text.
		String en = "\\.en$";
		// For this package, "com.renralia.g.doubt.en", the pattern matches, so the English ticker
		// text is chosen.
		Pattern p = Pattern.compile(en);
		Matcher m = p.matcher(context.getPackageName());
		if (m.find()) {
			NOTIFICATION_MESSAGE = "Notification received.";
		}else {
			NOTIFICATION_MESSAGE = "通知が届きました";
		}
	}

    /**********************************************************************/
	@Override
	protected void onRegistered(Context context, String registrationId) {

        // do nothing.
	}

    /**********************************************************************/
	@Override
	protected void onUnregistered(Context context, String registrationId) {

        // do nothing.
	}

    /**********************************************************************/
    // #endregion
}
