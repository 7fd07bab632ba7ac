/*
 * Stand-in for Play billing, which is not rebuilt. It keeps the products and prices that its
 * caller gives it and answers unpaid: its buy intent brings back no purchase unless a test's own
 * call to setPaid(true) came first. A paid buy is recorded as an unconsumed purchase, which the
 * buy intent carries back, getPurchases lists and consumePurchase removes.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** Unconsumed purchases: purchase token to purchase JSON. */
    private final Map<String, String> purchases = new LinkedHashMap<String, String>();
    private boolean paid = false;
    private int purchaseCount = 0;

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    public void addProduct(String productId, String price) {
        prices.put(productId, price);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(productId)) {
                details.add(json("productId", productId, "price", prices.get(productId)));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle bundle = new Bundle();
        if (!prices.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return bundle;
        }
        // What the buy screen gives back to the activity that started it.
        Intent screenResult = new Intent("com.android.vending.billing.PURCHASE");
        if (paid) {
            String token = packageName + ".token." + (++purchaseCount);
            String purchaseData = json("packageName", packageName, "productId", sku,
                    "purchaseToken", token, "developerPayload", developerPayload);
            purchases.put(token, purchaseData);
            screenResult.putExtra("RESPONSE_CODE", RESULT_OK);
            screenResult.putExtra("INAPP_PURCHASE_DATA", purchaseData);
            screenResult.putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
        } else {
            screenResult.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, purchaseCount,
                screenResult, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> dataList = new ArrayList<String>(purchases.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (String purchaseData : dataList) {
            signatures.add(sign(purchaseData));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return (purchases.remove(purchaseToken) != null) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    /** Play signs with its own key, which is not to be had: a digest of the data stands in. */
    private static String sign(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
