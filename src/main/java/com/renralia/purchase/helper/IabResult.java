/*
 * Pairs a billing response code with a message; only 0 counts as success, so IabHelper's 3 for a
 * failed bind is a failure.
 */
package com.renralia.purchase.helper;

/**
 * アプリ内課金の結果（レスポンスコードとメッセージ）
 */
public class IabResult {

	// Play billing's response code for success.
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isFailure() {
		return response != BILLING_RESPONSE_RESULT_OK;
	}
}
