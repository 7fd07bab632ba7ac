/*
 * Parses one Play purchase record and keeps the raw data and signature strings untouched beside
 * the product id and purchase token read from them. Both are read in the constructor, so a record
 * missing either fails there rather than later.
 */
package com.renralia.purchase.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購入情報（Google Playの購入データと署名）
 */
public class IabPurchase {

	private final String purchaseData;
	private final String signatureData;
	private final String productId;
	private final String token;

	/**
	 * Throws when the purchase data is not a JSON object with productId and purchaseToken.
	 */
	public IabPurchase(String purchaseData, String signatureData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		this.purchaseData = purchaseData;
		this.signatureData = signatureData;
		this.productId = json.getString("productId");
		this.token = json.getString("purchaseToken");
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignatureData() {
		return signatureData;
	}

	public String getProductId() {
		return productId;
	}

	public String getToken() {
		return token;
	}
}
