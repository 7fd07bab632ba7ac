/*
 * Reads a product number and a reply object and method name from a JSON message, and hands them as
 * intent extras to VFProductInfoActivity, which is started as a service.
 */
package com.renralia.productinfo;

import android.app.Activity;
import android.content.Intent;

import com.renralia.purchase.util.VFJSONObject;

public class ProductInfoPlugin {
	public static void getItemPrice(Activity activity, String messageJson) {

		VFJSONObject json = VFJSONObject.create(messageJson);
		String productId = json.getString(JsonKey.product_number.toString());

		Intent intent = new Intent();
		intent.setClass(activity, VFProductInfoActivity.class);
		// These extra keys must match the ones onHandleIntent reads.
		intent.putExtra("productId", productId);
		intent.putExtra("objectName",
				json.getString(JsonKey.return_object_name.toString()));
		intent.putExtra("methodName",
				json.getString(JsonKey.return_method_name.toString()));

		activity.startService(intent);
	}

	private enum JsonKey {
		product_number, // プロダクトID
		return_object_name, // 戻り値を受け取るオブジェクト名
		return_method_name, // 戻り値を受け取るメソッド名
	}
}
