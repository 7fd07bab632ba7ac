/*
 * Static logging helpers that write to Android's Log under one fixed tag, with the level chosen
 * through the LogType enum. Debug, verbose and info output, and all method and stack tracing,
 * appear only when the installed app is debuggable, while warnings and errors are always written.
 * The debuggable check reads the app's ApplicationInfo once through VFMovieActivity.context and
 * caches the result, so that context must exist before the first gated call.
 */
package com.renralia.movie.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renralia.movie.VFMovieActivity;

/**
 * ログ出力に関するユーティリティクラス。
 *
 */
public class VFLogUtil {

	/**
	 * 開発環境判定用
	 *
	 */
	private static Boolean debuggable;

	/**
	 * コンストラクタ
	 */
	private VFLogUtil() {
	}

	/**
	 * ログ出力をする。（DEBUG）
	 *
	 * @param message
	 */
	public static void logD(String message) {
		LogType.DEBUG.print(message);
	}

	/**
	 * ログ出力をする。（DEBUG）
	 *
	 * @param contents
	 */
	public static void logD(Object... contents) {

		// Checked before concatenating so release builds skip building the string; the String
		// overload checks again through LogType.print.
		if (isDebuggable()) {
			logD(VFStringUtil.concatenate(contents));
		}
	}

	/**
	 * ログ出力をする。（VERBOSE）
	 *
	 * @param message
	 */
	public static void logV(String message) {
		LogType.VERBOSE.print(message);
	}

	/**
	 * ログ出力をする。（VERBOSE）
	 *
	 * @param contents
	 */
	public static void logV(Object... contents) {

		if (isDebuggable()) {
			logV(VFStringUtil.concatenate(contents));
		}
	}

	/**
	 * ログ出力をする。（INFORMATION）
	 *
	 * @param message
	 */
	public static void logI(String message) {
		LogType.INFORMATION.print(message);
	}

	/**
	 * ログ出力をする。（INFORMATION）
	 *
	 * @param contents
	 */
	public static void logI(Object... contents) {

		if (isDebuggable()) {
			logI(VFStringUtil.concatenate(contents));
		}
	}

	/**
	 * ログ出力をする。（WARNING）
	 *
	 * @param message
	 */
	public static void logW(String message) {
		LogType.WARNING.print(message);
	}

	/**
	 * ログ出力をする。（WARNING）
	 *
	 * @param contents
	 */
	public static void logW(Object... contents) {
		// No debuggable check here because WARNING messages are printed in every build.
		logW(VFStringUtil.concatenate(contents));
	}

	/**
	 * ログ出力をする。（ERROR）
	 *
	 * @param message
	 */
	public static void logE(String message) {
		LogType.ERROR.print(message);
	}

	/**
	 * ログ出力をする。（ERROR）
	 *
	 * @param contents
	 */
	public static void logE(Object... contents) {
		logE(VFStringUtil.concatenate(contents));
	}

	/**
	 * メソッド実行のログ出力をする。
	 */
	public static void logMethod() {
		logMethod(null, MethodLogSuffix.NONE);
	}

	/**
	 * メソッド実行のログ出力をする。
	 *
	 * @param instance
	 */
	public static void logMethod(Object instance) {
		logMethod(instance, MethodLogSuffix.NONE);
	}

	/**
	 * メソッドの開始時のログ出力をする。
	 */
	public static void logMethodStart() {
		logMethod(null, MethodLogSuffix.START);
	}

	/**
	 * メソッドの開始時のログ出力をする。
	 *
	 * @param instance
	 */
	public static void logMethodStart(Object instance) {
		logMethod(instance, MethodLogSuffix.START);
	}

	/**
	 * メソッドの終了時のログ出力をする。
	 */
	public static void logMethodEnd() {
		logMethod(null, MethodLogSuffix.END);
	}

	/**
	 * メソッドの終了時のログ出力をする。
	 *
	 * @param instance
	 */
	public static void logMethodEnd(Object instance) {
		logMethod(instance, MethodLogSuffix.END);
	}

	/**
	 * メソッドのエラー時のログ出力をする。
	 */
	public static void logMethodError() {
		logMethod(null, MethodLogSuffix.ERROR);
	}

	/**
	 * メソッドのエラー時のログ出力をする。
	 *
	 * @param instance
	 */
	public static void logMethodError(Object instance) {
		logMethod(instance, MethodLogSuffix.ERROR);
	}

	/**
	 * メソッド実行のログ出力をする。
	 *
	 * @param instance
	 * @param suffix
	 *            補足
	 */
	private static void logMethod(Object instance, MethodLogSuffix suffix) {

		if (isDebuggable()) {

			// The fixed index counts frames above the caller: this private method and the one
			// public overload that called it sit in between, so the logged frame is the method
			// that called logMethodStart and its siblings; adding another call layer shifts it.
			StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
			// With an instance, the simple name of its runtime class is used, giving e.g.
			// Foo.bar() : START; without one, the frame's package-qualified class name is used.
			if (instance != null) {
				// インスタンス指定がある場合
				logD(instance.getClass().getSimpleName(), ".",
						ste.getMethodName(), "()", suffix.toString());

			} else {
				// インスタンス指定がない場合
				logD(ste.getClassName(), ".", ste.getMethodName(), "()",
						suffix.toString());
			}
		}
	}

// ////////////////////////////////////////////////////////////
// *** 内部クラス
// ////////////////////////////////////////////////////////////

	/**
	 * ログの種類を定義する。
	 *
	 */
	private enum LogType {

		/**
		 * The boolean is onlyDebugFlag: levels marked true print only in debuggable builds.
		 */
		DEBUG(true) {
			@Override
			protected void printLog(String message) {
				Log.d(TAG, message);
			}
		},
		VERBOSE(true) {
			@Override
			protected void printLog(String message) {
				Log.v(TAG, message);
			}
		},
		INFORMATION(true) {
			@Override
			protected void printLog(String message) {
				Log.i(TAG, message);
			}
		},
		WARNING(false) {
			@Override
			protected void printLog(String message) {
				Log.w(TAG, message);
			}
		},
		ERROR(false) {
			@Override
			protected void printLog(String message) {
				Log.e(TAG, message);
			}
		};

		/**
		 * タグ名
		 *
		 */
		private static final String TAG = "Voltage";

		/**
		 * デバッグ時のみ表示するフラグ
		 *
		 */
		private boolean onlyDebugFlag;

		/**
		 * コンストラクタ
		 *
		 * @param onlyDebugFlag
		 */
		private LogType(boolean onlyDebugFlag) {
			this.onlyDebugFlag = onlyDebugFlag;
		}

		/**
		 * ログ出力をする。
		 *
		 * @param message
		 */
		public void print(String message) {
			// Levels without onlyDebugFlag print without consulting isDebuggable at all.
			if (!this.onlyDebugFlag || VFLogUtil.isDebuggable()) {
				printLog(message);
			}
		}

		/**
		 * ログの出力処理
		 *
		 * @param message
		 */
		protected abstract void printLog(String message);
	}

	/**
	 * 接尾辞
	 *
	 */
	private enum MethodLogSuffix {
		/**
		 * NONE adds nothing after the parentheses; the others add " : " and their name, e.g. " :
		 * END".
		 */
		START, END, ERROR, NONE {
			@Override
			public String toString() {
				return "";
			}
		};

		@Override
		public String toString() {
			return " : " + this.name();

		}
	}

	/**
	 * スタックトレース中のクラス名とメソッド名を含めたログ出力をする。
	 */
	public static void logStackTrace() {

		if (isDebuggable()) {
			StackTraceElement[] stel = Thread.currentThread().getStackTrace();

			// com.voltageで始まるクラス名のみ抽出
			for (StackTraceElement ste : stel) {
				// Keeps only frames whose class name starts with this prefix, logged innermost
				// first in getStackTrace order, one debug line per frame.
				if (ste.getClassName().startsWith("com.renralia")) {
					logD(getClassMethodName(ste));
				}
			}
		}
	}

	/**
	 * クラス名とメソッド名を返す。
	 *
	 * @param ste
	 * @return クラス名.メソッド名()
	 */
	private static String getClassMethodName(StackTraceElement ste) {
		return new StringBuilder().append(ste.getClassName()).append(".")
				.append(ste.getMethodName()).append("()").toString();
	}

	/**
	 * 開発環境 or リリース環境の判定を行う
	 *
	 * @return boolean
	 */
	public static boolean isDebuggable() {
		// 判定済み
		if (debuggable != null) {
			// debuggable stays null until the first call, then holds the result, so the
			// PackageManager lookup runs only once.
			return debuggable;
		}

		// PackageManagerからApplicationInfoを取得
		PackageManager pm = VFMovieActivity.context.getPackageManager();
		// Needs VFMovieActivity.context to be set already. A failed lookup is cached as false, and
		// otherwise the flags are masked with FLAG_DEBUGGABLE, which is set for apps built as
		// debuggable.
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(
					VFMovieActivity.context.getPackageName(), 0);
		} catch (Exception e) {
			// ApplicationInfoが取得できなければ、開発環境以外で判断
			return debuggable = false;

		}

		// ApplicationInfoから判定
		return (debuggable = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
	}
}
