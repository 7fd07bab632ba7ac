package com.renralia.purchase.helper;

/**
 * HttpPostTaskの結果を受け取るハンドラ
 * Both methods are called on the UI thread.
 */
public interface HttpPostHandler {

	// HTTP 200 の時、レスポンスの本文
	void onPostSuccess(String response);

	// それ以外の時、エラーの内容
	void onPostFailed(String message);
}
