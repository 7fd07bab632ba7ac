/*
 * Forwards every broadcast it receives, unchanged, to a fresh Adjust referrer receiver, so
 * install-referrer broadcasts reach the Adjust SDK through this receiver.
 */
package com.renralia.g.doubt.en;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    /**********************************************************************/
    // #region Override Method

    /**********************************************************************/
    @Override
    public void onReceive(Context context, Intent intent) {

    	// A new Adjust receiver is built per broadcast and given the same context and intent.
    	new AdjustReferrerReceiver().onReceive(context, intent);
    } // public void onReceive(Context context, Intent intent)

    /**********************************************************************/
    // #endregion
}
