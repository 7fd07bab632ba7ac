/*
 * Schedules and cancels local notifications described by JSON strings. Both entry points parse the
 * JSON with JSONObjectWrapper and fill one shared broadcast Intent aimed at AlartReciever. They
 * wrap that Intent in a PendingIntent whose request code is the tag, and then hand it to
 * AlarmManager. A schedule and its cancel find each other through the same action, target class
 * and tag.
 */
package com.renralia.g.doubt.en;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * ローカルプッシュ.
 */
public class AlartSender {

    /**********************************************************************/
    // #region Inner Class

    /**********************************************************************/
    private enum JsonKey {
        /**
         * Each constant's name() is used as the JSON key, so the input keys are "message", "tag"
         * and "time".
         */
        message,
        tag,
        time;
    }

    /**********************************************************************/
    private static class LocalPushSinglton {
        /**
         * The holder is built when the nested class is first used, so UnityPlayer.currentActivity
         * must already be set on the first push call.
         */
        private static final LocalPushSinglton instance = new LocalPushSinglton();

        /**
         * Both public methods share this single Intent and overwrite its action and extras before
         * each use.
         */
        private Intent localPushIntent;
        private AlarmManager alarmManager;

        public static LocalPushSinglton getInstance() {
            return instance;
        }

        private LocalPushSinglton() {
            localPushIntent = new Intent(UnityPlayer.currentActivity, AlartReciever.class);
            alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Public Method

    /**********************************************************************/
    public static void localPushCancelInJava(String json) {

        LogUtil.logMethodStart();
        LogUtil.logD("json : ", json);

        JSONObjectWrapper object = JSONObjectWrapper.create(json);
        // A missing or non-numeric tag reads as 0. If the string is not valid JSON, create returns
        // null and this call throws a NullPointerException.
        int tag = object.getInt(JsonKey.tag.name());
        Intent localPushIntent = LocalPushSinglton.getInstance().localPushIntent;

        localPushIntent.setAction("alartAction");
        // Extras play no part in PendingIntent matching, so the null message still matches the
        // scheduled alarm; only the action, target class and tag request code matter.
        localPushIntent.putExtra("message", (String) null);
        localPushIntent.putExtra("notification_id", tag);

        PendingIntent sender = PendingIntent.getBroadcast(
                UnityPlayer.currentActivity, tag, localPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Removes any pending alarm whose PendingIntent matches this sender.
        LocalPushSinglton.getInstance().alarmManager.cancel(sender);
        LogUtil.logMethodEnd();
    }

    /**********************************************************************/
    public static void localPushInJava(String json) {

        LogUtil.logMethodStart();
        LogUtil.logD("json : ", json);

        JSONObjectWrapper object = JSONObjectWrapper.create(json);
        String message = object.getString(JsonKey.message.name());
        // time is a count of minutes read as an int and widened to long; for example, 30 gives 30
        // * 60 * 1000 = 1,800,000 ms from now.
        long time = object.getInt(JsonKey.time.name());
        int tag = object.getInt(JsonKey.tag.name());

        Intent localPushIntent = LocalPushSinglton.getInstance().localPushIntent;
        localPushIntent.setAction("alartAction");
        localPushIntent.putExtra("message", message);

        // タグを番号として指定
        localPushIntent.putExtra("notification_id", tag);

        PendingIntent sender = PendingIntent.getBroadcast(
                UnityPlayer.currentActivity, tag, localPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long alart = System.currentTimeMillis();

        // Clears any alarm still pending for this tag, so scheduling the same tag again replaces
        // the earlier time instead of adding another.
        LocalPushSinglton.getInstance().alarmManager.cancel(sender);
        // RTC uses wall-clock time and does not wake the device, so the alarm is delivered once
        // the device is next awake. Because time is a long, the multiplication is done in long
        // arithmetic.
        LocalPushSinglton.getInstance().alarmManager.set(AlarmManager.RTC,
                alart + (time * 60 * 1000), sender);

        LogUtil.logMethodEnd();
    }

    /**********************************************************************/
    // #endregion
}
