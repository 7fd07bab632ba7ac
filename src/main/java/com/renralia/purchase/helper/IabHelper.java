/*
 * Wraps Play billing v3 calls behind one bound service. startSetup binds with an explicit Intent
 * and stores the service only when onServiceConnected runs, so the other calls need setup to have
 * reported success first. Until then service is null: checkPurchasedItem and startBuyFlow fall
 * into their catch blocks and return null and false, while startConsumeFlow throws. dispose
 * unbinds and clears both fields, after which setup must run again before further calls.
 */
package com.renralia.purchase.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.renralia.purchase.util.VFLogUtil;

import java.util.ArrayList;

/**
 * アプリ内課金（Google Play In-app Billing v3）の呼び出しをまとめたクラス
 */
public class IabHelper {

	/**
	 * セットアップ完了時のリスナー
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * 消費完了時のリスナー
	 */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(IabPurchase purchase, IabResult result);
	}

	/**
	 * Passed as the API version on every billing call.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Every call here works on one-time products only.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * The code reported to the listener when binding fails, 3.
	 */
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private final Context context;
	private IInAppBillingService service = null;
	/**
	 * Kept for dispose; null whenever no bind is pending or held.
	 */
	private ServiceConnection serviceConn = null;

	public IabHelper(Context context) {
		// The application context is kept, so the helper does not hold on to a caller's activity
		// and the bind is not tied to one.
		this.context = context.getApplicationContext();
	}

	/**
	 * Google Playの課金サービスにバインドし、結果をリスナーに返す
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Setup success reaches the listener only from here, so it arrives when the bind
				// connects, not when startSetup returns.
				service = IInAppBillingService.Stub.asInterface(binder);
				listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};

		// VFProductInfoActivityと同じく、パッケージを指定した明示的なIntentでバインドする
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// On failure the connection is dropped at once so dispose does not unbind a connection
		// that was never bound, which would throw.
		if (!context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			serviceConn = null;
			listener.onIabSetupFinished(new IabResult(
					BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * 未消費の購入を返す。無い場合と取得に失敗した場合はnull
	 */
	public IabPurchase checkPurchasedItem(String productId) {
		try {
			// The continuation token is null, so only the first batch the service returns is
			// searched.
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			if (owned.getInt("RESPONSE_CODE") != IabResult.BILLING_RESPONSE_RESULT_OK) {
				return null;
			}
			// The two lists are parallel, entry i's signature at index i. A record that fails to
			// parse ends the search, and the method returns null.
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < dataList.size(); i++) {
				IabPurchase purchase = new IabPurchase(dataList.get(i), signatureList.get(i));
				// When a product appears more than once, the first match is returned.
				if (purchase.getProductId().equals(productId)) {
					return purchase;
				}
			}
		} catch (Exception e) {
			VFLogUtil.logE("checkPurchasedItem : ", e);
		}
		return null;
	}

	/**
	 * 購入画面を開く。結果はactivityのonActivityResultにrequestCodeで届く
	 *
	 * @return 購入画面を開けなかった場合false
	 */
	public boolean startBuyFlow(Activity activity, String productId, int requestCode, String developerPayload) {
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(),
					productId, ITEM_TYPE_INAPP, developerPayload);
			if (buyIntentBundle.getInt("RESPONSE_CODE") != IabResult.BILLING_RESPONSE_RESULT_OK) {
				return false;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
			return true;
		} catch (Exception e) {
			VFLogUtil.logE("startBuyFlow : ", e);
			return false;
		}
	}

	/**
	 * 購入を消費し、結果をリスナーに返す
	 */
	public void startConsumeFlow(IabPurchase purchase, OnConsumeFinishedListener listener) throws RemoteException {
		// A remote call on the caller's thread; the listener runs right after on the same thread,
		// and any code other than 0 makes the result a failure.
		int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
		listener.onConsumeFinished(purchase, new IabResult(response, "Consume of " + purchase.getProductId()));
	}

	/**
	 * 課金サービスのバインドを解除する
	 */
	public void dispose() {
		// Unbinds only when bound; since both fields are then cleared, a second dispose does
		// nothing.
		if (serviceConn != null) {
			context.unbindService(serviceConn);
		}
		serviceConn = null;
		service = null;
	}
}
