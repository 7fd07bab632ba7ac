/*
 * An Android screen, launched from Unity with a JSON extra, that runs one in-app purchase and
 * reports the outcome back to Unity. onCreate reads the parameters and picks the message language.
 * onResume sets up the billing helper, then startBuyFlow either resumes a leftover purchase of the
 * same product or calls the start API and launches the store purchase. The store result comes back
 * through onActivityResult and is posted to the finish API; a positive give_status leads to
 * consuming the item. Every end state shows a dialog whose OK button sends a message to Unity and
 * finishes the activity.
 */
package com.renralia.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.renralia.purchase.helper.HttpPostHandler;
import com.renralia.purchase.helper.HttpPostTask;
import com.renralia.purchase.helper.IabHelper;
import com.renralia.purchase.helper.IabPurchase;
import com.renralia.purchase.helper.IabResult;
import com.renralia.purchase.util.VFJSONObject;
import com.renralia.purchase.util.VFLogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * アプリ内課金 トランザクションクラス
 *
 */
public class VFPurchaseActivity extends Activity {
	// パラメータの受取時のキー
	private static enum UnityParam {
		/**
		 * The constant's name, via toString, is used as the intent extra key that carries Unity's
		 * JSON string.
		 */
		put_extra_unity_data
	}

	// インスタンス化用
	public static Context context;

	// 「処理中」ダイアログ
	private ProgressDialog _progressDialog = null;

	// アプリ内課金Utility
	private IabHelper _billingHelper = null;

	// 購入フローのリクエストコード
	public static final int ACTION_CHARGE_REQUEST = 1;

	// ライブラリのセットアップ完了時の再処理防止フラグ
	private boolean _setUpFlag;

	// GooglePlayか購入処理の再処理防止フラグ
	private boolean _responseFlag;

	// GetPurchaseId用
	private String uid;
	private String productId;
	/**
	 * Replaced by the purchase_id from the start API response, then passed as the last argument of
	 * the billing helper's startBuyFlow.
	 */
	private String purchaseId = "";

	// 購入データと署名
	private String purchaseData = "";
	/**
	 * Filled either from a leftover purchase in startBuyFlow or from the result intent in
	 * onActivityResult; postFinishApi and startConsumeFlow both read these fields, so one of those
	 * two paths must run first.
	 */
	private String signatureData = "";

	// requestUrl
	private String startApiUrl;
	private String finishApiUrl;

	// unityに実行後のメッセージを返す
	private String returnObjectName;
	private String returnMethodName;
	/**
	 * Holds the raw finish API response body; only the success dialog forwards it to Unity, while
	 * error dialogs send an empty string.
	 */
	private String returnJson;
	/**
	 * Used as the POST parameter name under which uid is sent to both the start and finish APIs.
	 */
	private String uidKeyName;

	// 返す言語の切り替え
	private String MESSAGE_CONNECTION = "";
	/**
	 * These start empty and are set by switchMessage in onCreate, which runs before onResume can
	 * show any dialog.
	 */
	private String MESSAGE_ERROR = "";
	private String MESSAGE_PURCHASE_FAIL = "";
	private String MESSAGE_UNEXPECTED_ERROR = "";
	private String MESSAGE_PURCHASE_CANCEL = "";
	private String MESSAGE_PURCHASE_SUCCESS = "";
	private String MESSAGE_BOUGHT_SUCCESS = "";
	private String MESSAGE_CONFIRM = "";
	private String MESSAGE_RESUME_PROCESS = "";

	// unityから受け取るJSONのキー
	private enum JsonKey {
		/**
		 * Each constant's name is used verbatim as a key in the JSON from Unity.
		 */
		uid,
		uid_key_name,
		product_number,
		return_object_name,
		return_method_name,
		start_url,
		finish_url,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first because switchMessage reads the package name from this context.
		context = this.getApplicationContext();// インスタンス化
		VFLogUtil.logMethodStart();

		super.onCreate(savedInstanceState);

		// Must run before onResume, because setupBilling puts MESSAGE_CONNECTION into its progress
		// dialog.
		switchMessage(context);
		_setUpFlag = false;// 初期化
		_responseFlag = false;// 初期化

		// unityからデータの受取り
		String extras = getIntent().getStringExtra(
				UnityParam.put_extra_unity_data.toString());

		VFJSONObject jsonObject = VFJSONObject.create(extras);
		uid = jsonObject.getString(JsonKey.uid.toString());
		uidKeyName = jsonObject.getString(JsonKey.uid_key_name.toString());
		productId = jsonObject.getString(JsonKey.product_number.toString());
		startApiUrl = jsonObject.getString(JsonKey.start_url.toString());
		finishApiUrl = jsonObject.getString(JsonKey.finish_url.toString());
		returnObjectName = jsonObject.getString(JsonKey
				.return_object_name.toString());
		returnMethodName = jsonObject.getString(JsonKey
				.return_method_name.toString());

		VFLogUtil.logD("FromUnity : " + jsonObject.toString());

		VFLogUtil.logMethodEnd();
	}

	@Override
	protected void onResume() {

		VFLogUtil.logMethodStart();
		super.onResume();

		// 再び活性化されたときに、未セットアップかつ未完了な購入処理の場合のみ実行する。
		if (!_setUpFlag && !_responseFlag) {
			// onResume also runs again after the store screen returns; once the setup callback has
			// set _setUpFlag, this guard stops a second helper and progress dialog from being
			// created.
			setupBilling();
		}
		VFLogUtil.logMethodEnd();
	}

	@Override
	protected void onDestroy() {
		VFLogUtil.logMethodStart();
		super.onDestroy();

		// tearDownBilling checks for null, so this is harmless if setup never started.
		tearDownBilling();

		VFLogUtil.logMethodEnd();
	}

	/**
	 * ミドルウェアの準備を行う
	 */
	private void setupBilling() {
		VFLogUtil.logMethodStart();

		// 「処理中」ダイアログの表示
		_progressDialog = new ProgressDialog(this);
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage(MESSAGE_CONNECTION);
		// The dialog stays up until the setup callback cancels it.
		_progressDialog.show();

		// _billingHelperのインスタンスを作成
		_billingHelper = new IabHelper(this);

		// セットアップ開始
		_billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// The flag is set before startBuyFlow, so any resume from here on skips setup; the
			// dialog is closed before the purchase or resume flow begins.
			public void onIabSetupFinished(IabResult result) {
				VFLogUtil.logMethodStart();

				// セットアップ済み判定処理
				_setUpFlag = true;

				// ダイアログを片付ける
				_progressDialog.cancel();

				// 購入処理を開始する
				startBuyFlow();

				VFLogUtil.logMethodEnd();
			}
		});

		VFLogUtil.logMethodEnd();
	}

	/**
	 * ミドルウェアの解放を行う
	 */
	private void tearDownBilling() {
		if (_billingHelper != null)
			_billingHelper.dispose();
		// Clearing the field after dispose makes a repeated call a no-op.
		_billingHelper = null;
	}

	/**
	 * 購入処理フローを開始する
	 */
	private void startBuyFlow() {
		VFLogUtil.logMethodStart();

		// 購入済みアイテムが無いかチェック
		IabPurchase purchase = _billingHelper.checkPurchasedItem(productId);
		// A non-null result is an earlier purchase of this product that was left unprocessed; it
		// is finished through the continue dialog and the finish API, and the start API is
		// skipped.
		if (purchase != null) {
			VFLogUtil.logD("Purchase", purchase.getPurchaseData());
			// 未処理アイテムが存在した場合、処理を確認
			purchaseData = purchase.getPurchaseData();
			signatureData = purchase.getSignatureData();
			showContinueDialog();
		} else {
			// 購入処理フローを開始
			postStartApi();
		}

		VFLogUtil.logMethodEnd();
	}

	/**
	 * 購入開始処理のAPIを呼び出す
	 */
	private void postStartApi() {
		VFLogUtil.logMethodStart();

		HttpPostHandler callback = new HttpPostHandler() {

			public void onPostSuccess(String response) {

				VFLogUtil.logD("PostStartResuponse : ", response);

				VFJSONObject jsonObj = VFJSONObject.create(response);

				// 受け取ったJSONを解析する
				boolean result = jsonObj.getStringToBoolean("result");
				// The "result" value is read as a string and converted to a boolean; false stops
				// the flow with error 202.
				if (!result) {
					showErrorDialog(MESSAGE_ERROR, MESSAGE_UNEXPECTED_ERROR
							+ " ERROR:202");
					return;
				}

				purchaseId = jsonObj.getString("purchase_id");

				// 購入フローを開始する
				boolean result2 = _billingHelper.startBuyFlow(
						VFPurchaseActivity.this, productId, ACTION_CHARGE_REQUEST,
						purchaseId);

				// False means the store purchase screen could not be launched; otherwise its
				// result arrives later in onActivityResult under ACTION_CHARGE_REQUEST.
				if (result2 == false) {
					showErrorDialog(MESSAGE_ERROR, MESSAGE_PURCHASE_FAIL);
					return;
				}
			}

			public void onPostFailed(String response) {
				showErrorDialog(MESSAGE_ERROR, response);
			}
		};

		HttpPostTask task = new HttpPostTask(VFPurchaseActivity.this,
				startApiUrl, callback, true);

		// The start API receives only uid, under the key name Unity supplied.
		task.addPostParam(uidKeyName, uid);

		task.execute();

		VFLogUtil.logMethodEnd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		VFLogUtil.logMethodStart();

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the request code this activity passed to startBuyFlow is handled; any other code is
		// ignored.
		case ACTION_CHARGE_REQUEST:
			// A missing intent leaves both values null, and null or empty strings are both treated
			// as a cancelled purchase below.
			purchaseData = (data != null) ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
			signatureData = (data != null) ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;

			// 処理データが正常あるか判定
			if (purchaseData == null || signatureData == null
					|| (purchaseData.length() == 0)
					|| (signatureData.length() == 0)) {
				showErrorDialog(MESSAGE_ERROR,
						MESSAGE_PURCHASE_CANCEL);
				break;
			}

			// 購入終了処理を実行する
			postFinishApi();
			break;

		default:
			break;
		}

		VFLogUtil.logMethodEnd();
	}

	/**
	 * 購入終了処理のAPIを呼び出す
	 */
	private void postFinishApi() {
		VFLogUtil.logMethodStart();

		HttpPostHandler callback = new HttpPostHandler() {
			@Override
			public void onPostSuccess(String response) {

				VFLogUtil.logD("PostFinishResuponse : ", response);
				// Stored before parsing so that the success dialog can forward the whole response
				// to Unity.
				returnJson = response;
				// 受け取ったJSONを解析する
				VFJSONObject jsonObj = VFJSONObject.create(response);

				boolean result = jsonObj.getStringToBoolean("result");
				if (!result) {
					showErrorDialog(MESSAGE_ERROR, MESSAGE_UNEXPECTED_ERROR
							+ " ERROR:203");
				}

				// 付与ステータスの処理
				int giveStatus = jsonObj.getInt("give_status");

				// give_statusにより処理を分岐する
				if (0 < giveStatus) {
					// 付与が成功した場合、購入アイテムを消費する
					startConsumeFlow();
				} else {
					// A give_status of zero or below, for example 0, ends with error 207; a
					// positive value such as 1 goes on to consume the item.
					showErrorDialog(MESSAGE_ERROR, MESSAGE_UNEXPECTED_ERROR
							+ " ERROR:207");
				}
			}

			@Override
			public void onPostFailed(String response) {
				showErrorDialog(MESSAGE_ERROR, response);
			}
		};

		HttpPostTask task = new HttpPostTask(VFPurchaseActivity.this,
				finishApiUrl, callback, true);

		task.addPostParam(uidKeyName, uid);
		// Sends the purchase data and signature exactly as captured, under fixed parameter names.
		task.addPostParam("purchase_data", purchaseData);
		task.addPostParam("signature_data", signatureData);
		task.execute();

		VFLogUtil.logMethodEnd();
	}

	protected void startConsumeFlow() {
		VFLogUtil.logMethodStart();
		try {
			// Rebuilds a purchase object from the stored strings; any exception while building it
			// or starting the consume is shown as error 205.
			IabPurchase purchase = new IabPurchase(purchaseData, signatureData);
			_billingHelper.startConsumeFlow(purchase, mConsumeFinishedListener);
		} catch (Exception e) {
			showErrorDialog(MESSAGE_ERROR, MESSAGE_UNEXPECTED_ERROR
					+ " ERROR:205");
		}

		VFLogUtil.logMethodEnd();
	}

	// Consume完了時の処理
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(IabPurchase purchase, IabResult result) {
			VFLogUtil.logMethodStart();

			// A failed consume shows error 206; a successful one shows the success dialog, which
			// returns returnJson to Unity.
			if (result.isFailure()) {
				showErrorDialog(MESSAGE_ERROR, MESSAGE_UNEXPECTED_ERROR
						+ " ERROR:206");
			} else {
				showSuccessDialog();
			}

			VFLogUtil.logMethodEnd();
		}
	};

	/**
	 * エラーダイアログの表示
	 */
	private void showErrorDialog(String title, String message) {
		// The dialog cannot be cancelled, so OK is its only exit: it sends an empty string to the
		// Unity object and method named in the input, then closes this activity.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						UnityPlayer.UnitySendMessage(returnObjectName,
								returnMethodName, "");
						finish();
					}
				});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * 購入完了ダイアログの表示
	 */
	private void showSuccessDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(MESSAGE_PURCHASE_SUCCESS);
		alertDialogBuilder.setMessage(MESSAGE_BOUGHT_SUCCESS);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Unlike the error dialog, this passes the finish API response to Unity.
						UnityPlayer.UnitySendMessage(returnObjectName,
								returnMethodName, returnJson);
						finish();
					}
				});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * 購入処理再開確認ダイアログの表示
	 */
	private void showContinueDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(MESSAGE_CONFIRM);
		alertDialogBuilder.setMessage(MESSAGE_RESUME_PROCESS);
		// OK is the only button and the dialog cannot be cancelled, so the leftover purchase is
		// always posted to the finish API.
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						postFinishApi();
					}
				});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/*
	 * メッセージの文言変更
	 */
	private void switchMessage(Context context) {
		// A package name ending in ".en" gets English; all other names get Japanese.
		String patternStr = "\\.en$";
		// The pattern is anchored at the end, so a package name like "a.b.en" matches and
		// "a.b.eng" does not.
		Pattern p = Pattern.compile(patternStr);
		Matcher m = p.matcher(context.getPackageName());

		// 正規表現にマッチした場合
		if (m.find()) {
			MESSAGE_CONNECTION = "Processing...";
			MESSAGE_ERROR = "Error";
			MESSAGE_PURCHASE_FAIL = "Failed to complete purchase.";
			MESSAGE_UNEXPECTED_ERROR = "An unexpected error has occurred.";
			MESSAGE_PURCHASE_CANCEL = "Purchase has been cancelled.";
			MESSAGE_PURCHASE_SUCCESS = "Purchase complete";
			MESSAGE_BOUGHT_SUCCESS = "Purchased.";
			MESSAGE_CONFIRM = "Confirming";
			MESSAGE_RESUME_PROCESS = "Restarting previously interrupted action.";
		} else {
			// Japanese is the fallback for every package name that does not end in ".en".
			MESSAGE_CONNECTION = "処理中・・・";
			MESSAGE_ERROR = "エラー";
			MESSAGE_PURCHASE_FAIL = "購入処理が失敗しました";
			MESSAGE_UNEXPECTED_ERROR = "予期せぬエラーが発生しました。";
			MESSAGE_PURCHASE_CANCEL = "購入処理がキャンセルされました";
			MESSAGE_PURCHASE_SUCCESS = "購入成功";
			MESSAGE_BOUGHT_SUCCESS = "購入しました。";
			MESSAGE_CONFIRM = "確認";
			MESSAGE_RESUME_PROCESS = "前回中断した処理を再開します。";
		}
	}
}
