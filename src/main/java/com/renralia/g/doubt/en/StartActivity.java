/*
 * Launch activity with no screen of its own. When it is opened from a notification, it first
 * clears the notification posted under the app_name resource id. It then starts the UniWebView
 * plugin activity by class name and finishes itself.
 */
package com.renralia.g.doubt.en;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity {


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
		Context context = this.getApplicationContext();
		
		
		// インテントオブジェクトを取得します
        Intent intent = getIntent();
		// The flag defaults to false for a plain launcher start; AlartReciever and
		// GCMIntentService set it to true on their tap intents.
		boolean fromNotification = intent.getBooleanExtra("notification", false);

		if (fromNotification) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int notificationId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
			// This matches the id GCMIntentService posts under. AlartReciever posts under tag ids,
			// which are not cleared here; those notifications auto-cancel when tapped.
			nm.cancel(notificationId);
		}


        Intent myIntent = new Intent();
        // The target is addressed by class name, so it is resolved only at launch time.
        myIntent.setClassName(getApplicationContext(), "com.onevcat.uniwebview.AndroidPlugin");
        myIntent.setAction("android.intent.action.VIEW");
        startActivity(myIntent);
        
        // Finishing keeps this activity out of the back stack, so Back from the started activity
        // does not return here.
        finish();
    }
}
