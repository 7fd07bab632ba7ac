/*
 * Null-tolerant string helpers used across the app. They split paths into file name and extension
 * and insert "_on" or "_cs" before an extension. Other helpers join values with or without a
 * separator, lower-case text, map booleans to and from "1"/"0"-style strings and URL-encode as
 * UTF-8. Most return null or "" for null input rather than throwing.
 */
package com.renralia.g.doubt.en;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 文字列クラス.
 */
public class StringUtil {

	/**********************************************************************/
	// #region Inner Enum

	/**********************************************************************/
	/**
	 * ファイル名に付随する文字列を表します
	 */
	private enum FileNameSuffix {

		/**
		 * The text each constant holds is inserted between a file's base name and its extension.
		 */
		ON("_on"),
		CS("_cs");

		private String value;

		private FileNameSuffix(String value) {
			this.value = value;
		}
    }

	/**********************************************************************/
	// #endregion

	/**********************************************************************/
	// #region Fields

	/**********************************************************************/
	private static final String PERIOD = ".";
	private static final String SLASH = "/";
	private static final String UNDER_SCORE = "_";

	/**********************************************************************/
	// #endregion


	/**********************************************************************/
	// #region Constructor

	/**********************************************************************/
	private StringUtil() {

	}

	/**********************************************************************/
	// #endregion


	/**********************************************************************/
	// #region Public Methods

	/**********************************************************************/
	/**
	 * 拡張子を除外したファイル名を取得します
	 */
	public static String cutExtention(String fileName) {

		// Cuts at the last period, so "img.tar.png" becomes "img.tar"; a name with no period is
		// returned unchanged.
		return (fileName != null && fileName.contains(PERIOD)) ?
				fileName.substring(0, fileName.lastIndexOf(PERIOD)) : fileName;
	}

	/**********************************************************************/
	/**
	 * 拡張子のみ取得
	 */
	public static String getExtention(String path) {

		// The result keeps the period, so "a/img.png" gives ".png"; no period gives "".
		return (path != null && path.contains(PERIOD)) ? path.substring(path.lastIndexOf(PERIOD)) : "";
	}

	/**********************************************************************/
	/**
	 * ファイル名のみ取得
	 */
	public static String getFileName(String path) {

		// Needs at least one slash: "a/b/img.png" gives "img.png", but a bare "img.png" gives "".
		return (path != null && path.contains(SLASH)) ? path.substring(path.lastIndexOf(SLASH) + 1) : "";
	}

	/**********************************************************************/
	/**
	 * オン状態のイメージファイル名取得
	 */
	public static String getOnImageFileName(String fileName) {

		return getFileNameWithSuffix(fileName, FileNameSuffix.ON);
	}

	/**********************************************************************/
	/**
	 * CS のイメージファイル名取得
	 */
	public static String getCsImageFileName(String fileName) {

		return getFileNameWithSuffix(fileName, FileNameSuffix.CS);
	}

	/**********************************************************************/
	/**
	 * サフィックス付きのファイル名取得
	 */
	private static String getFileNameWithSuffix(String fileName, FileNameSuffix suffix) {

		// "btn.png" with ON gives "btn_on.png"; "btn" with no extension gives "btn_on".
		return (fileName == null) ? null : new StringBuilder(cutExtention(fileName)).
				append(suffix.value).
				append(getExtention(fileName)).
				toString();
	}

	/**********************************************************************/
	public static String concatenate(Object... objs) {

		StringBuilder builder = new StringBuilder();
		for (Object obj : objs) {
			// StringBuilder.append writes "null" for a null element, so (1, null) gives "1null".
			builder.append(obj);
		}
		return builder.toString();
	}

	/**********************************************************************/
	public static String concatenateSlash(Object... objs) {

		return concatenateMark(SLASH, objs);
	}

	/**********************************************************************/
	public static String concatenateUnderScore(Object... objs) {
		return concatenateMark(UNDER_SCORE, objs);
	}

	/**********************************************************************/
	private static String concatenateMark(String mark, Object... objs) {

		StringBuilder builder = new StringBuilder();
		boolean firstFlag = true;
		for (Object obj : objs) {
			// Null and empty values are skipped with no separator, so ("a", null, "", "b") joined
			// with a slash gives "a/b".
			if (obj != null && obj.toString().length() != 0) {
				if (firstFlag) {
					firstFlag = false;
				} else {
					builder.append(mark);
				}
				builder.append(obj);
			}
		}
		return builder.toString();
	}

	/**********************************************************************/
	public static String toLowerCase(String value) {

		// A fixed Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotless i.
		return (value != null) ? value.toLowerCase(Locale.ENGLISH) : value;
	}

	/**********************************************************************/
	public static boolean convertStringToBoolean(String value){

		// Only null, "0" and an exact "false" are false; "FALSE" and "" are true.
		return (value != null && "0".equals(value) == false && "false".equals(value) == false);
	}

	/**********************************************************************/
	public static String convertBooleanToString(boolean value){

		// Writes "1" or "0", which convertStringToBoolean reads back to the same value.
		return (value) ? "1" : "0";
	}

	/**********************************************************************/
	public static String encode(String value){

		String result = null;

		if (value != null) {
			try {
				// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
				result = URLEncoder.encode(value, "utf-8");
			}
			catch (UnsupportedEncodingException e) {
				// handled.
			}
		}

		// Null input gives null.
		return result;
	}

	/**********************************************************************/
	// #endregion
}
