/*
 * Offers static string helpers that split file names at the last period or slash, insert "_on" or
 * "_cs" before an extension, join values with or without separators, and convert between "0"/"1"
 * style strings and booleans. Most helpers pass null through or return an empty string instead of
 * throwing. The suffix helpers build on cutExtention and getExtention, and both separator joins
 * share concatenateMark.
 */
package com.renralia.installAppInfo.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 文字列操作に関する便利クラスです。
 *
 */
public class VFStringUtil {
    private static final String PERIOD = ".";
    private static final String SLASH = "/";
    private static final String UNDER_SCORE = "_";

    /**
     * Each constant carries the text that getFileNameWithSuffix inserts between the base name and
     * the extension.
     */
    private static enum FileNameSuffix {
        ON("_on"),
        CS("_cs"),;

        private String value;

        private FileNameSuffix(String value) {
            this.value = value;
        }
    }

    private VFStringUtil() {
    }

    /**
     * 拡張子を除いたファイル名を返す。
     *
     * @param str ファイル名
     * @return 拡張子切り出しファイル名。
     */
    public static String cutExtention(String str) {
        if (str != null && str.contains(PERIOD)) {
            // Only the last period counts: "movie.tar.gz" becomes "movie.tar", and a name without
            // a period comes back unchanged.
            return str.substring(0, str.lastIndexOf(PERIOD));
        }
        return str;
    }

    /**
     * 拡張子を返す。
     *
     * @param str ファイル名
     * @return 拡張子。
     */
    public static String getExtention(String str) {
        if (str != null && str.contains(PERIOD)) {
            // The returned extension keeps its leading period, e.g. "clip.mp4" gives ".mp4", so it
            // can be appended directly after a suffix.
            return str.substring(str.lastIndexOf(PERIOD));
        }
        return "";
    }

    /**
     * ファイル名を返す。<br>
     * "/"で区切られた中で最後の要素をファイル名とします。
     *
     * @param str フルパス
     * @return ファイル名。
     */
    public static String getFileName(String str) {
        // Without any slash the result is "" rather than the input, and a path ending in "/" also
        // gives "".
        if (str != null && str.contains(SLASH)) {
            return str.substring(str.lastIndexOf(SLASH) + 1);
        }
        return "";
    }

    /**
     * _onを付けたファイル名を返す。
     *
     * @param str ファイル名
     * @return _onを付けたファイル名。
     */
    public static String getOnImageFileName(String str) {
        return getFileNameWithSuffix(str, FileNameSuffix.ON);
    }

    /**
     * _csを付けたファイル名を返す。
     *
     * @param str ファイル名
     * @return _csを付けたファイル名。
     */
    public static String getCsImageFileName(String str) {
        return getFileNameWithSuffix(str, FileNameSuffix.CS);
    }

    private static String getFileNameWithSuffix(String str, FileNameSuffix suffix) {
        if (str == null) {
            return null;
        }
        StringBuilder onFileName = new StringBuilder();
        // E.g. "button.png" with ON becomes "button" + "_on" + ".png" = "button_on.png", while
        // "button" without an extension becomes "button_on".
        onFileName.append(cutExtention(str));
        onFileName.append(suffix.value);
        onFileName.append(getExtention(str));
        return onFileName.toString();
    }

    /**
     * 全て結合する。
     *
     * @param args チェックする値
     * @return 結合文字列
     */
    public static String concatenate(Object... args) {
        StringBuilder result = new StringBuilder();
        for (Object value : args) {
            // Nulls are not skipped here: StringBuilder appends them as "null", so ("a", null, 1)
            // gives "anull1".
            result.append(value);
        }
        return result.toString();
    }

    /**
     * "/"で結合した文字列を返す。<br>
     * 空文字とnullは無視される。
     *
     * @param args チェックする値
     * @return 結合文字列
     */
    public static String concatenateSlash(Object... args) {
        return concatenateMark(SLASH, args);
    }

    /**
     * "_"で結合した文字列を返す。<br>
     * 空文字とnullは無視される。
     *
     * @param args チェックする値
     * @return 結合文字列
     */
    public static String concatenateUnderScore(Object... args) {
        return concatenateMark(UNDER_SCORE, args);
    }

    private static String concatenateMark(String mark, Object... args) {
        StringBuilder result = new StringBuilder();
        boolean firstFlag = true;
        for (Object value : args) {
            // A value counts as empty by its toString, so any object whose text is empty is
            // skipped as well.
            if (value == null || value.toString().length() == 0) {
                continue;
            }

            // The separator goes before every kept value except the first, so ("a", "", null, "b")
            // with "/" gives "a/b", and if every value is skipped the result is "".
            if (firstFlag) {
                firstFlag = false;
            } else {
                result.append(mark);
            }

            result.append(value);
        }
        return result.toString();
    }

    /**
     * 英語で小文字化した文字列を返す。
     *
     * @param str 対象文字列
     * @return 小文字化した文字列
     */
    public static String toLowerCase(String str) {
        // Locale.ENGLISH keeps the result independent of the device locale, where rules such as
        // the Turkish dotted and dotless i would otherwise change letters.
        return str != null ? str.toLowerCase(Locale.ENGLISH) : str;
    }

    /**
     * 文字列による真偽値変換。<br>
     * 0文字列とfalse文字列以外のnull以外はtrueとする。
     * 1文字列、true文字列もtrue
     *
     * @param numericString 真偽値文字列
     * @return 変換したboolean値
     */
    public static boolean convertStringToBoolean(String numericString) {
        // Comparison is exact and case-sensitive, so "False" or " 0" count as true.
        if (numericString == null || numericString.equals("0") || numericString.equals("false")) {
            return false;
        }
        return true;
    }

    /**
     * booleanを0/1の文字列に変換する。
     *
     * @param value 変換対象のboolean
     * @return 変換後の文字列。true=「1」false=「0」の文字列。
     */
    public static String convertBooleanToString(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * 与えられた文字列をエンコードします。<br>
     * エンコード文字は"utf-8"。
     *
     * @param target エンコード対象の文字列
     * @return エンコードされた文字列。与えられた対象文字列がnullだった場合はnullを返す。
     */
    public static String encode(String target) {
        String result = null;
        if (target != null) {
            try {
                // URLEncoder applies form encoding, so a space becomes "+" rather than "%20".
                result = URLEncoder.encode(target, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // ありえない
            }
        }
        return result;
    }
}
