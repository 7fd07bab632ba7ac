/*
 * Wraps org.json's JSONObject so that parsing, writing and typed reads never throw: each failure
 * is caught and turned into a fallback of null, false or 0. Instances come only from the static
 * create methods, and nested objects are read back as fresh wrapped copies.
 */
package com.renralia.purchase.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONつかいやすくするやつ
 *
 */
public class VFJSONObject extends JSONObject {

  // コンストラクタ
  private VFJSONObject() {}
  private VFJSONObject(String jsonString) throws JSONException {super(jsonString);}

  //インスタンス作成メソッド。例外処理内包。
  public static VFJSONObject create() {
    return new VFJSONObject();
  }

  /**
   * Returns null instead of throwing when the text is not valid JSON.
   */
  public static VFJSONObject create(String jsonString) {
    VFJSONObject instance = null;
    try {
      instance = new VFJSONObject(jsonString);
    } catch (JSONException e) {}
    return instance;
  }

  /**
   * 値を設定する。例外は握りつぶし、常にnullを返す
   */
  public JSONObject put(String param, Object value) {
    try {
      super.put(param, value);
    } catch (JSONException e) {}
    return null;
  }

  /**
   * Re-parses the nested object's text, so the result is a separate instance and edits to it do
   * not reach this object.
   */
  public VFJSONObject getJSONObject(String param) {
    try {
      if (has(param)) return new VFJSONObject(super.getJSONObject(param).toString());
    } catch (JSONException e) {}
    return null;
  }

  public String getString(String param) {
    try {
      if (has(param)) return super.getString(param);
    } catch (JSONException e) {}
    return null;
  }

  /**
   * A missing key, "0" or "false" gives false; any other string, such as "FALSE", gives true.
   */
  public boolean getStringToBoolean(String param) {
    try {
      if (has(param)) return VFStringUtil.convertStringToBoolean(super.getString(param));
    } catch (JSONException e) {}
    return false;
  }

  /**
   * A missing or non-numeric value also yields 0, so it cannot be told apart from a stored 0.
   */
  public int getInt(String param) {
    try {
      if (has(param)) return super.getInt(param);
    } catch (JSONException e) {}
    return 0;
  }

  public long getLong(String param) {
    try {
      if (has(param)) return super.getLong(param);
    } catch (JSONException e) {}
    return 0;
  }

  /**
   * @return ソート済みのキー一覧
   */
  public List<String> getKeyList() {
    ArrayList<String> keyList = new ArrayList<String>();
    for (Iterator<String> it = super.keys(); it.hasNext();) {
      keyList.add(it.next());
    }
    Collections.sort(keyList);
    return keyList;
  }
}
