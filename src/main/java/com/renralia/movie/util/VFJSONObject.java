/*
 * Wraps org.json's JSONObject so that put and the typed getters never throw JSONException:
 * failures become null, false or 0, so a missing key looks the same as a failed conversion. Nested
 * objects come back as new VFJSONObject copies, so the same lenient getters apply at every level.
 */
package com.renralia.movie.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObjectクラスを継承する。
 *
 */
public class VFJSONObject extends JSONObject {

	/**
	 * コンストラクタ
	 */
	private VFJSONObject() {
		super();
	}

	/**
	 * コンストラクタ
	 *
	 * @param source
	 * @throws JSONException
	 */
	private VFJSONObject(String source) throws JSONException {
		super(source);
	}

	/**
	 * 空のJSONObjectを作成する。
	 *
	 * @return VFJSONObject
	 */
	public static VFJSONObject create() {
		return new VFJSONObject();
	}

	/**
	 * JSONObjectを作成する。
	 *
	 * @param source
	 * @return VFJSONObject
	 */
	public static VFJSONObject create(String source) {
		VFJSONObject obj = null;

		try {
			obj = new VFJSONObject(source);
		} catch (JSONException e) {
		}

		// Null when source is not valid JSON, so callers must check before use.
		return obj;
	}

	/**
	 * 値を設定する。
	 *
	 * @return 常にnull
	 */
	@Override
	public JSONObject put(String namespace, Object object) {

		try {
			super.put(namespace, object);
		} catch (JSONException e) {
		}

		// Always null rather than this, so calls cannot be chained, and a failed put gives no
		// sign.
		return null;
	}

	/**
	 * JSONObjectを取得する。
	 *
	 * @param namespace
	 * @return
	 */
	@Override
	public VFJSONObject getJSONObject(String namespace) {

		try {
			if (this.has(namespace)) {
				// Serializes the child and parses it again, giving an independent copy with these
				// lenient getters; edits to it do not reach this object.
				return new VFJSONObject(super.getJSONObject(namespace)
						.toString());
			}
		} catch (JSONException e) {
		}

		return null;
	}

	/**
	 * Stringを取得する。
	 *
	 * @param namespace
	 * @return
	 */
	@Override
	public String getString(String namespace) {

		try {
			if (this.has(namespace)) {
				return super.getString(namespace);
			}
		} catch (JSONException e) {
		}

		return null;
	}

	/**
	 * StringをBooleanに変換して取得する。
	 *
	 * @param namespace
	 * @return
	 */
	public boolean getStringToBoolean(String namespace) {

		try {
			if (this.has(namespace)) {
				// An absent key gives false; otherwise "0" and "false" give false and anything
				// else, even "" or "no", gives true.
				return VFStringUtil.convertStringToBoolean(super
						.getString(namespace));
			}
		} catch (JSONException e) {
		}

		return false;
	}

	/**
	 * intを取得する。
	 *
	 * @param namespace
	 * @return
	 */
	@Override
	public int getInt(String namespace) {

		try {
			if (this.has(namespace)) {
				return super.getInt(namespace);
			}
		} catch (JSONException e) {
		}

		return 0;
	}

	/**
	 * Longを取得する。
	 *
	 * @param namespace
	 * @return
	 */
	@Override
	public long getLong(String namespace) {

		try {
			if (this.has(namespace)) {
				return super.getLong(namespace);
			}
		} catch (JSONException e) {
		}

		return 0L;
	}

	/**
	 * キーのリストを取得する。
	 *
	 * @return
	 */
	public List<String> getKeyList() {

		List<String> keyList = new ArrayList<String>();
		Iterator<String> ite = super.keys();

		while (ite.hasNext()) {
			keyList.add(ite.next());
		}

		// Natural String order, so keys b, A, a come back as A, a, b.
		Collections.sort(keyList);

		return keyList;
	}

}
