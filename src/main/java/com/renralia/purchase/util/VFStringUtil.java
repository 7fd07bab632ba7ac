/*
 * Null-tolerant string helpers for file names, joining and conversion. Extension handling splits
 * at the last period, and the on and cs image names are built by inserting a suffix between the
 * base name and that extension.
 */
package com.renralia.purchase.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * String系のツールクラス
 *
 */
public class VFStringUtil {

  // ----------------------------------------
  // インスタンス生成を禁止
  // ----------------------------------------

  private VFStringUtil() {}

  // ----------------------------------------
  // 値の切り抜き
  // ----------------------------------------

  public static String cutExtention(String fileName) {
    // Cuts at the last period, so "a.tar.gz" becomes "a.tar"; null or a name without a period
    // comes back unchanged.
    if (fileName != null && fileName.contains(PERIOD)) {
      fileName = fileName.substring(0, fileName.lastIndexOf(PERIOD));
    }
    return fileName;
  }

  /**
   * Keeps the period, so "a.tar.gz" gives ".gz"; null or no period gives an empty string.
   */
  public static String getExtention(String fileName) {
    return (fileName != null && fileName.contains(PERIOD)) ?
      fileName.substring(fileName.lastIndexOf(PERIOD)) :
      "";
  }

  /**
   * Returns the text after the last slash, so "img/btn.png" gives "btn.png"; a path with no slash
   * yields an empty string rather than the path itself.
   */
  public static String getFileName(String path) {
    return (path != null && path.contains(SLASH)) ?
      path.substring(path.lastIndexOf(SLASH) + 1) :
      "";
  }

  public static String getOnImageFileName(String fileName) {
    return getFileNameWithSuffix(fileName, FileNameSuffix.ON);
  }

  public static String getCsImageFileName(String fileName) {
    return getFileNameWithSuffix(fileName, FileNameSuffix.CS);
  }

  /**
   * For example "btn.png" becomes "btn_on.png" and "btn" becomes "btn_on".
   */
  private static String getFileNameWithSuffix(String fileName, FileNameSuffix suffix) {
    return (fileName == null) ?
      null :
      concatenate(cutExtention(fileName), suffix.value, getExtention(fileName));
  }

  private enum FileNameSuffix {
    ON("_on"),
    CS("_cs");

    private String value;

    private FileNameSuffix(String value) {
      this.value = value;
    }
  }


  // ----------------------------------------
  // 値の作成
  // ----------------------------------------

  public static String concatenate(Object... params) {
    // A null argument is appended as the text "null" by StringBuilder.
    StringBuilder sb = new StringBuilder();
    for (Object object : params) {
      sb.append(object);
    }
    return sb.toString();
  }

  public static String concatenateSlash(Object... params) {
    return concatenateMark(SLASH, params);
  }

  public static String concatenateUnderScore(Object... params) {
    return concatenateMark(UNDER_SCORE, params);
  }

  private static String concatenateMark(String mark, Object... params) {
    StringBuilder sb = new StringBuilder();
    boolean firstFlag = true;
    for (Object object : params) {
      // Null and empty values are skipped without adding a separator, so concatenateSlash("a",
      // null, "b") gives "a/b".
      if (object == null || object.toString().length() == 0) continue;
      if (firstFlag) {
        firstFlag = false;
      } else {
        sb.append(mark);
      }
      sb.append(object);
    }
    return sb.toString();
  }


  // ----------------------------------------
  // 値の変換
  // ----------------------------------------

  public static String toLowerCase(String str) {
    // A fixed English locale keeps results the same on devices whose default locale has special
    // case rules.
    return (str != null) ? str.toLowerCase(Locale.ENGLISH) : str;
  }

  public static boolean convertStringToBoolean(String value) {
    // Only null, "0" and "false" are false; the comparison is case-sensitive.
    return (value != null && !value.equals("0") && !value.equals("false"));
  }

  public static String convertBooleanToString(boolean flag) {
    return flag ? "1" : "0";
  }

  /**
   * UTF-8だけ
   */
  public static String encode(String str) {
    if (str != null) {
      try {
        // Uses form encoding, so spaces become "+"; the checked exception must be caught because
        // the signature declares it.
        return URLEncoder.encode(str, "utf-8");
      } catch (UnsupportedEncodingException e) {}
    }
    return null;
  }


  // ----------------------------------------
  // 内部定数
  // ----------------------------------------

  private static final String PERIOD = ".";
  private static final String SLASH = "/";
  private static final String UNDER_SCORE = "_";

}
