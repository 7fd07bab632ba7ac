package com.renralia.movie.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 文字列に関するユーティリティクラス。
 *
 */
public class VFStringUtil {

	/**
	 * アンダースコア
	 *
	 */
	private static final String UNDER_SCORE = "_";

	/**
	 * スラッシュ
	 *
	 */
	private static final String SLASH = "/";
	
	/**
	 * ピリオド
	 *
	 */
	private static final String PERIOD = ".";

	/**
	 * ファイル名の接尾辞
	 *
	 */
	private enum FileNameSuffix {
		ON("_on"), CS("_cs");

		/**
		 * 値
		 *
		 */
		private String value;

		/**
		 * コンストラクタ
		 *
		 * @param value
		 */
		private FileNameSuffix(String value) {
			this.value = value;
		}
	}

	/**
	 * コンストラクタ
	 */
	private VFStringUtil() {
	}

	/**
	 * 拡張子を除去した文字列を取得する。
	 * 
	 * @param value
	 * @return
	 */
	public static String cutExtention(String value) {

		if (value != null && value.contains(PERIOD)) {
			// Only the last period counts: "a.b.png" gives "a.b". A period in a directory counts
			// too: "x.y/file" gives "x".
			value = value.substring(0, value.lastIndexOf(PERIOD));
		}
		
		return value;
	}

	
	/**
	 * 拡張子を取得する。
	 *
	 * @param value
	 * @return
	 */
	public static String getExtention(String value) {

		if (value != null && value.contains(PERIOD)) {
			// Keeps the period: "a.b.png" gives ".png".
			return value.substring(value.lastIndexOf(PERIOD));
		}
		
		return "";
	}
	
	/**
	 * ファイル名を取得する。
	 *
	 * @param value
	 * @return
	 */
	public static String getFileName(String value) {

		if (value != null && value.contains(SLASH)) {
			// "img/a.png" gives "a.png". A value with no slash gives "", not the value itself.
			return value.substring(value.lastIndexOf(SLASH)+1);
		}
		
		return "";
	}	
	
	/**
	 * 小文字に変換する。
	 * 
	 * @param value
	 * @return
	 */
	public static String toLowerCase(String value) {
		// The fixed locale keeps results independent of the device language.
		return (value != null) ? value.toLowerCase(Locale.ENGLISH) : value;
	}

	/**
	 * 文字列をBooleanに変換する。
	 * 「0」、「false」、「null」はfalseを返す。
	 * それ以外はtrueを返す。
	 *
	 * @param value
	 * @return
	 */
	public static boolean convertStringToBoolean(String value) {
		// The comparison is case-sensitive, so "FALSE" and "" both give true.
		return (value != null && !value.equals("0") && !value.equals("false"));
	}

	/**
	 * Booleanを文字列に変換する。
	 *
	 * @param var
	 * @return
	 */
	public static String convertBooleanToString(boolean var) {
		return (var) ? "1" : "0";
	}

	/**
	 * 文字列を連結する。
	 *
	 * @param contents
	 * @return
	 */
	public static String concatenate(Object... contents) {

		StringBuilder sb = new StringBuilder();

		for (Object object : contents) {
			// A null element appends "null".
			sb.append(object);
		}

		return sb.toString();
	}

	/**
	 * 文字列を「／」で連結する。
	 * null もしくは空文字の要素は連結しない。
	 *
	 * @param contents
	 * @return
	 */
	public static String concatenateSlash(Object... contents) {
		return concatenateMark(SLASH, contents);
	}

	/**
	 * 文字列を「_」で連結する。
	 * null もしくは空文字の要素は連結しない。
	 *
	 * @param contents
	 * @return
	 */
	public static String concatenateUnderScore(Object... contents) {
		return concatenateMark(UNDER_SCORE, contents);
	}

	/**
	 * 文字列を指定したマークで連結する。
	 * null もしくは空文字の要素は連結しない。
	 *
	 * @param mark
	 * @param contents
	 * @return
	 */
	private static String concatenateMark(String mark, Object... contents) {

		// 先頭チェックフラグ
		boolean firstFlag = true;

		StringBuilder sb = new StringBuilder();

		// The mark goes only between kept elements: "/" with ("a", null, "", "b") gives "a/b".
		for (Object obj : contents) {

				// null もしくは空文字ではない場合
				if (obj != null && obj.toString().length() != 0) {

					// 先頭チェック
					if (firstFlag) {
						firstFlag = false;

					} else {
						sb.append(mark);
					}

					sb.append(obj);
				}
			}

		return sb.toString();
	}

	/**
	 * stringをUTF-8でURLエンコードしたものを返す
	 *
	 * @param string
	 * @return
	 */
	public static String encode(String string) {
		String encodedString = null;
		if (string != null) {
			try {
				// null input gives null. Spaces become "+".
				encodedString = URLEncoder.encode(string, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return encodedString;
	}
	
	/**
	 * 拡張子を除去した文字列＋_on＋拡張子を取得する。
	 *
	 * @param fileName
	 * 
	 * @return
	 */
	public static String getOnImageFileName(String fileName) {
		return getFileNameWithSuffix(fileName, FileNameSuffix.ON);
	}

	/**
	 * 拡張子を除去した文字列＋_cs＋拡張子を取得する。
	 *
	 * @param fileName
	 * 
	 * @return
	 */
	public static String getCsImageFileName(String fileName) {
		return getFileNameWithSuffix(fileName, FileNameSuffix.CS);
	}

	/**
	 *　接尾辞をファイル名に連結する。
	 *
	 * @param fileName
	 * @param suffix
	 * @return
	 */
	private static String getFileNameWithSuffix(String fileName,
			FileNameSuffix suffix) {
		// "btn.png" gives "btn_on.png". "btn" gives "btn_on".
		return (fileName == null) ? null : cutExtention(fileName)
				+ suffix.value + getExtention(fileName);
	}
	
}
