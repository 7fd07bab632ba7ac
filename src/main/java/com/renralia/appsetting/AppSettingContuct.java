/*
 * Opens the inquiry web page in whichever installed app can view it, then closes itself at once,
 * so this activity shows nothing of its own and only hands the view request on.
 */
package com.renralia.appsetting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class AppSettingContuct extends Activity {
	/**
	 * アクティビティが初めて作成された際に呼び出されるメソッド
	 * お問い合わせページのURLに対応しているアプリを開く
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//IntentをACTION_VIEWで初期化する
		String url = "https://support.studio.example/doubt_en/uvf/ggl/cgi-bin/view_inquire.cgi";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		//Activity外から起動するためFLAG_ACTIVITY_NEW_TASK追加
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		//インストールされているアプリにIntentを指定してリクエストを出す
		List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
		//アプリが存在した時、Intentに対応するアプリを起動する
		if (apps != null && apps.size() > 0) {
			try {
				
				this.startActivity(intent);
			} catch (Exception e) {

			} finally {
                // finish runs whether the launch succeeded or failed, so this activity never stays
                // behind the opened page.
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
		finish();
	}
}
