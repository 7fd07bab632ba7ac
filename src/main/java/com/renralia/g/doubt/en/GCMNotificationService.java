/*
 * Shows the "message" extra as a long toast and then stops itself; binding is not supported.
 */
package com.renralia.g.doubt.en;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class GCMNotificationService extends Service {


    /**********************************************************************/
    // #region Override Methods

    /**********************************************************************/
    @Override
	public IBinder onBind(Intent intent) {

		// Returning null makes this a started-only service.
		return null;
	}

    /**********************************************************************/
	@Override
	public void onStart(Intent intent, int startId) {
		
		if(intent == null){
			// A null intent has no message to show, so the service stops right away.
			stopSelf(startId);
			return;
		}
		String message = intent.getStringExtra("message");

		//メッセージを表示します
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// stopSelf(startId) stops the service only if no newer start request has arrived since
		// this one.
		stopSelf(startId);
	}

    /**********************************************************************/
    // #endregion
}
