/*
 * Turns a broadcast that carries "message" and "notification_id" extras into a status-bar
 * notification that opens StartActivity when tapped. Alarms scheduled by AlartSender deliver these
 * broadcasts. The intent AlartSender builds for cancelling has a null message and is dropped here.
 */
package com.renralia.g.doubt.en;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * ローカルプッシュ.
 */
public class AlartReciever extends BroadcastReceiver {

    /**********************************************************************/
    // #region Override Method

    /**********************************************************************/
    @Override
    public void onReceive(Context context, Intent intent) {

        String message = intent.getStringExtra("message");
        // A missing or empty message leaves nothing to show, so no notification is posted.
        if ((message == null) || (message.length() == 0)) {
            return;
        }

        int notificationId = intent.getIntExtra("notification_id", 0);
        // 0 is also the default when the extra is absent, so it is treated as missing; an alarm
        // scheduled with tag 0 never posts.
        if (notificationId == 0) {
            return;
        }

        // タイトル文字列用文字列
        int title_Id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        // getIdentifier resolves resources by name at runtime and yields 0 when no resource has
        // that name.
        int pushIcon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(title_Id));
        builder.setContentText(message);
        builder.setSmallIcon(pushIcon);
        builder.setAutoCancel(true);

        Intent myIntent = new Intent();
        myIntent.setClassName(context.getApplicationContext(), "com.renralia.g.doubt.en.StartActivity");
        myIntent.setAction("android.intent.action.MAIN");
        myIntent.addCategory("android.intent.category.LAUNCHER");
        // StartActivity reads this flag to decide whether to clear a notification.
        myIntent.putExtra("notification", true);

        // Using the id as the request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent launchIntent = PendingIntent.getActivity(
                context, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(launchIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already on screen replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, builder.build());
    }

    /**********************************************************************/
    // #endregion
}
