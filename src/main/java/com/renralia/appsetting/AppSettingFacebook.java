package com.renralia.appsetting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Opens the Facebook page in the Facebook app when it is installed, otherwise in a browser.
 */
public class AppSettingFacebook extends Activity {
	private String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean Exist = false;
		List<ApplicationInfo> appInfoList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for(ApplicationInfo info :appInfoList) {
			// An installed app counts as Facebook only when its process name equals this package
			// name.
			if("com.facebook.katana".equals(info.processName)){
				Exist = true;
				break;
			}
		}

		// Both URLs carry the same page ID; the fb scheme only resolves when the app is present.
		if(Exist)
		{
			url ="fb://page/1000000000000000";
		}
		else
		{
			url ="https://www.facebook.com/1000000000000000";
		}


 
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
		if (apps != null && apps.size() > 0) {
			try {
				this.startActivity(intent);
			} catch (Exception e) {

			} finally {
                finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * 現在のアクティビティが終了するときに呼び出すメソッド<br>
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unity is told "Facebook" on every destroy, whether or not a launch happened.
		UnityPlayer.UnitySendMessage("ThreeDTouchObject", "Regist", "Facebook");
		finish();
	}
}
