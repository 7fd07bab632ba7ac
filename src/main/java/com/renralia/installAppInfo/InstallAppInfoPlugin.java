/*
 * Checks which names in a JSON array of package names belong to installed apps that have a
 * launcher activity, and returns a JSON object mapping each name to "1" or "0". checkOwn queries
 * the launcher activities once, then reads each array entry through getPackageName and tests it
 * against that list with isOwnJudge.
 */
package com.renralia.installAppInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.renralia.installAppInfo.util.VFJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InstallAppInfoPlugin {
	public static String checkOwn(Activity activity, String jsonStr) {
		String resultJson = null;
		VFJSONObject returnJson = VFJSONObject.create();

		PackageManager pm = activity.getApplicationContext().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only apps with a MAIN/LAUNCHER activity appear in this list, so an installed app without
		// one is reported as "0".
		List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
		
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);
		} catch (JSONException e) {
			// Input that is not a JSON array yields null rather than an empty object.
			return resultJson;
		}

		String packageName = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			packageName = getPackageName(jsonArray, i);

			// Null or empty entries are left out of the result, e.g. ["a.b", "", "c.d"] with only
			// a.b installed gives {"a.b":"1","c.d":"0"}.
			if (packageName == null || packageName.length() == 0) {
				continue;
			}
			String owned = isOwnJudge(appList, packageName);
			returnJson.put(packageName, owned);
		}

		resultJson = returnJson.toString();

		return resultJson;
	}

	private static String getPackageName(JSONArray jsonArray, int index) {
		String packageName = null;
		try {
			packageName = jsonArray.getString(index);
		} catch (JSONException e) {
//			パッケージ名配列が不正だった場合
		}
		return packageName;
	}

	private static String isOwnJudge(List<ResolveInfo> appList, String packageName) {
		for (ResolveInfo info : appList) {
			String appPackageName = info.activityInfo.packageName;
			// A linear scan that stops at the first activity whose package matches exactly.
			if (appPackageName.equals(packageName)) {
				return "1";
			}
        }
		return "0";
	}
}
