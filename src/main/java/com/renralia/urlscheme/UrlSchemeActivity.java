/*
 * Acts as a pass-through for a launching link: it keeps the intent's data URI, starts the app's
 * start activity with a notification extra, finishes itself, and on destruction hands the URI to
 * Unity.
 */
package com.renralia.urlscheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UrlSchemeActivity extends Activity {
	
	private Uri uri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		uri = intent.getData();
		Intent intentMain = new Intent();
		intentMain.setClassName(getApplicationContext(), "com.renralia.g.doubt.en.StartActivity");
		intentMain.setAction(Intent.ACTION_MAIN);
		intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
		intentMain.putExtra("notification", true);
		startActivity(intentMain);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // The URI text goes to the TransferObject game object's RegistTransferInfo method.
	    if (uri != null) {
	    	UnityPlayer.UnitySendMessage("TransferObject", "RegistTransferInfo", uri.toString());
	    }
	    finish();
	}
}
