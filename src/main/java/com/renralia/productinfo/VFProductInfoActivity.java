/*
 * An IntentService that looks up the price string of one in-app product through Google Play's
 * billing service and sends it to a Unity object. onHandleIntent copies the intent extras into
 * static fields, binds the billing service and then calls getItemPriceExec. That method retries
 * getSkuDetails until a call completes, sends a JSON object mapping the product ID to its price
 * through UnitySendMessage, and unbinds. All state, including the bound billingService, lives in
 * static fields shared across requests.
 */
package com.renralia.productinfo;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VFProductInfoActivity extends IntentService {

    private static IInAppBillingService billingService; // アプリ内課金サービス
	private static Context context; // コンテキスト
	
    private static String productId = ""; // プロダクトID
    private static String objectName = ""; // 戻り値を受け取るオブジェクト名
    private static String methodName = ""; // 戻り値を受け取るメソッド名
    private static String price = ""; // 価格
	
	// アプリ内課金サービスのバインド用
    private static Intent m_intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    
	/**
	 * onServiceConnected fills billingService, which getItemPriceExec waits for by retrying.
	 */
	private static ServiceConnection serviceConn = new ServiceConnection(){

		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			billingService = IInAppBillingService.Stub.asInterface(iBinder);
		}

		public void onServiceDisconnected(ComponentName componentName) {
			context.unbindService(serviceConn);
		}
		
	};

    public VFProductInfoActivity() {
        super("VFProductInfoActivity");
    }
    
	@Override
    protected void onHandleIntent(Intent intent) {
		context = getApplicationContext();
        Bundle bundle = intent.getExtras();
        
        // 各種情報の取得
        productId = bundle.getString("productId");
        objectName = bundle.getString("objectName");
        methodName = bundle.getString("methodName");
        
        // アプリ内課金サービスへのバインド
    	m_intent.setPackage("com.android.vending");
    	try {
    		// bindService returns before onServiceConnected runs, so billingService may still be
    		// null when getItemPriceExec starts on this worker thread.
    		context.bindService(m_intent, serviceConn, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    	
    	getItemPriceExec();
    }
    
    // 価格の取得
    private static void getItemPriceExec() {	
        ArrayList<String> skuList = new ArrayList<String> () ;
        skuList.add(productId);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
 
        boolean loop = false;
        // 取得できるまで再試行
        while(!loop){
        	try {
                // While billingService is null or the call throws, the exception is caught and the
                // loop tries again with no delay; any completed call ends it, and a non-zero
                // RESPONSE_CODE leaves price unchanged.
                Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                if(response == 0){
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    for (String thisResponse : responseList) {              
                        JSONObject object = new JSONObject(thisResponse);
                        // With several detail entries the last one's price wins; here the list
                        // holds only productId.
                        price = object.getString("price");
                    }
                }
                loop = true;
            } catch (Exception e) {
                loop = false;
                e.printStackTrace();
            }
        }
        
        JSONObject resObj = new JSONObject();
        try {
            // For productId coin_100 and price ¥120 this sends {"coin_100":"¥120"}.
            resObj.accumulate(productId, price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(objectName, methodName, resObj.toString());
        releaseBind();
    }    
    
    public static void releaseBind() {
        if (billingService != null) {
        	context.unbindService(serviceConn);
        }
    }
}
