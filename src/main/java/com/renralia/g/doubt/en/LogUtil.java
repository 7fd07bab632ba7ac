/*
 * Logs through android.util.Log under the fixed tag "Voltage". Debug, verbose and info output
 * appear only when the app is flagged debuggable, while warnings and errors always print. The
 * debuggable flag is read once from PackageManager through UnityPlayer.currentActivity and then
 * cached. The method-trace helpers read the current thread's stack to log the caller's class and
 * method, with an optional START, END or ERROR suffix.
 */
package com.renralia.g.doubt.en;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * ログ制御クラス.
 */
public class LogUtil {

	/**********************************************************************/
	// #region Inner Class

	/**********************************************************************/
	/**
	 * ログレベル管理
	 */
	private enum LogType {

		/**
		 * A true argument marks the level as printed only on debuggable builds.
		 */
		DEBUG(true) {
			@Override
			protected void printLog(String value) {
				Log.d(TAG, value);
			}
		},

		VERBOSE(true) {
			@Override
			protected void printLog(String value) {
				Log.v(TAG, value);
			}
		},

		INFORMATION(true) {
			@Override
			protected void printLog(String value) {
				Log.i(TAG, value);
			}
		},

		/**
		 * A false argument means the level prints on every build.
		 */
		WARNING(false) {
			@Override
			protected void printLog(String value) {
				Log.w(TAG, value);
			}
		},

		ERROR(false) {
			@Override
			protected void printLog(String value) {
				Log.e(TAG, value);
			}
		};

		/******************************************************************/
		// #region Define Values

		/******************************************************************/
		private static final String TAG = "Voltage";

		/******************************************************************/
		// #endregion

		/******************************************************************/
		// #region Fields

		/******************************************************************/
		private boolean onlyDebugFlag;

		/******************************************************************/
		// #endregion

		/******************************************************************/
		// #region Constructor

		/******************************************************************/
		LogType(boolean onlyDebugFlag) {
			// Decides, in print, whether this level is gated on debuggability.
			this.onlyDebugFlag = onlyDebugFlag;
		}

		/******************************************************************/
		// #endregion

		/******************************************************************/
		// #region Public Method

		/******************************************************************/
		public void print(String value) {
			// On a release build DEBUG gives !true || false = false, so nothing is printed;
			// WARNING gives !false = true and prints whatever the build.
			if (!onlyDebugFlag || LogUtil.isDebuggable()) {
				printLog(value);
			}
		}

		/******************************************************************/
		// #endregion

		/******************************************************************/
		// #region Private Method

		/******************************************************************/
		protected abstract void printLog(String value);

		/******************************************************************/
		// #endregion
	}

	/**********************************************************************/
	/**
	 * メソッドログ出力の付随情報
	 */
	private enum MethodLogSuffix {

		START,
		END,
		ERROR,

		NONE {
			@Override
			public String toString() {
				return "";
			}
		};

		/**
		 * Default suffix text, such as " : START"; NONE overrides it with an empty string, so
		 * plain logMethod lines carry no suffix.
		 */
		public String toString() {
			return " : " + name();
		}
	}

	/**********************************************************************/
	// #endregion

	/**********************************************************************/
	// #region Fields

	/**********************************************************************/
	private static Boolean debuggable;

	/**********************************************************************/
	// #endregion

	/**********************************************************************/
	// #region Constructor

	/**********************************************************************/
	private LogUtil() {

	}

	/**********************************************************************/
	// #endregion

	/**********************************************************************/
	// #region Public Methods

	/**********************************************************************/
	public static void logD(String log) {

		LogType.DEBUG.print(log);
	}

	/**********************************************************************/
	public static void logD(Object... logs) {

		// Checking first skips building the joined string on release builds; logD(String) checks
		// the level again.
		if (isDebuggable()) {
			// concatenate returns a String, so this resolves to logD(String) and does not call
			// itself.
			logD(StringUtil.concatenate(logs));
		}
	}

	/**********************************************************************/
	public static void logV(String log) {
		LogType.VERBOSE.print(log);
	}

	/**********************************************************************/
	public static void logV(Object... logs) {
		if (isDebuggable()) {
			logV(StringUtil.concatenate(logs));
		}
	}

	/**********************************************************************/
	public static void logI(String log) {
		LogType.INFORMATION.print(log);
	}

	/**********************************************************************/
	public static void logI(Object... logs) {
		if (isDebuggable()) {
			logI(StringUtil.concatenate(logs));
		}
	}

	/**********************************************************************/
	public static void logW(String log) {
		LogType.WARNING.print(log);
	}

	/**********************************************************************/
	public static void logW(Object... logs) {
		// No debuggable check here, because warnings and errors print on every build anyway.
		logW(StringUtil.concatenate(logs));
	}

	/**********************************************************************/
	public static void logE(String log) {
		LogType.ERROR.print(log);
	}

	/**********************************************************************/
	public static void logE(Object... logs) {
		logE(StringUtil.concatenate(logs));
	}

	/**********************************************************************/
	public static void logMethod() {
		// A null instance makes logMethod use the fully qualified class name from the stack frame.
		logMethod(null, MethodLogSuffix.NONE);
	}

	/**********************************************************************/
	public static void logMethod(Object instance) {
		logMethod(instance, MethodLogSuffix.NONE);
	}

	/**********************************************************************/
	public static void logMethodStart() {
		logMethod(null, MethodLogSuffix.START);
	}

	/**********************************************************************/
	public static void logMethodStart(Object instance) {
		logMethod(instance, MethodLogSuffix.START);
	}

	/**********************************************************************/
	public static void logMethodEnd() {
		logMethod(null, MethodLogSuffix.END);
	}

	/**********************************************************************/
	public static void logMethodEnd(Object instance) {
		logMethod(instance, MethodLogSuffix.END);
	}

	/**********************************************************************/
	public static void logMethodError() {
		logMethod(null, MethodLogSuffix.ERROR);
	}

	/**********************************************************************/
	public static void logMethodError(Object instance) {
		logMethod(instance, MethodLogSuffix.ERROR);
	}

	/**********************************************************************/
	public static void logStackTrace() {
		if (isDebuggable()) {
			StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
			for (StackTraceElement stackTrace : stackTraces) {
				String className = stackTrace.getClassName();
				// Keeps only frames whose classes start with this prefix, which drops platform and
				// library frames.
				if (className.startsWith("com.renralia")) {
					logD(getClassMethodName(stackTrace));
				}
			}
		}
	}

	/**********************************************************************/
	private static String getClassMethodName(StackTraceElement stackTrace) {
		// Produces text such as "com.renralia.g.doubt.en.AlartSender.localPushInJava()".
		return new StringBuilder(stackTrace.getClassName())
				.append(".")
				.append(stackTrace.getMethodName())
				.append("()")
				.toString();
	}

	/**********************************************************************/
	// #endregion

	/**********************************************************************/
	// #region Private Methods

	/**********************************************************************/
	/**
	 * メソッド情報ログ出力
	 */
	private static void logMethod(Object instance, MethodLogSuffix type) {
		if (isDebuggable()) {
			// Index 4 skips the stack-capture frames, this method and the one public logMethod
			// wrapper, and lands on the method that called the wrapper. Calling this through a
			// different number of wrappers would name the wrong frame.
			StackTraceElement element = Thread.currentThread().getStackTrace()[4];
			if (instance != null) {
				// When an instance is given, its runtime simple class name replaces the frame's
				// fully qualified name.
				logD(instance.getClass().getSimpleName(), ".", element.getMethodName(), "()", type.toString());
			} else {
				logD(element.getClassName(), ".", element.getMethodName(), "()", type.toString());
			}
		}
	}

	/**********************************************************************/
	/**
	 * デバッガブルフラグ取得
	 */
	public static boolean isDebuggable() {

		// Both true and false are cached, so PackageManager is queried at most once per process.
		if (debuggable != null) {
			return debuggable;
		}

		// The first call needs UnityPlayer.currentActivity to be set.
		PackageManager manager = UnityPlayer.currentActivity.getPackageManager();
		ApplicationInfo app;
		try {
			app = manager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			// FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
			debuggable = ((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
		}
		catch (Exception e) {
			// Any lookup failure counts as not debuggable, which keeps the debug-only levels
			// silent.
			debuggable = false;
		}
		return debuggable;
	}

	/**********************************************************************/
	// #endregion
}
