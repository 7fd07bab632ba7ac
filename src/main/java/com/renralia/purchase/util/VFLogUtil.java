/*
 * Routes all logging through LogType, which writes to android.util.Log under one fixed tag and
 * gates output on whether the app is debuggable. Debug, verbose and info messages appear only in
 * debuggable builds, while warnings and errors always print. The varargs overloads build the
 * message with VFStringUtil.concatenate, and the method-trace helpers read the current stack to
 * name the calling method. The debuggable flag is looked up once from the package manager and
 * cached in a static field.
 */
package com.renralia.purchase.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renralia.purchase.VFPurchaseActivity;

/**
 * Logが出せるだけのクラス Log.?()がいらないところにも出ちゃうので
 *
 *
 */
public class VFLogUtil {

  // ----------------------------------------
  // インスタンス生成を禁止
  // ----------------------------------------

  private VFLogUtil() {}


  // ----------------------------------------
  // Logの種類
  // ----------------------------------------

  private enum LogType {
      DEBUG(true)   { @Override protected void printLog(String log) {Log.d(TAG, log);}},
      VERBOSE(true) { @Override protected void printLog(String log) {Log.v(TAG, log);}},
      INFORMATION(true){@Override protected void printLog(String log) {Log.i(TAG, log);}},
      WARNING(false) { @Override protected void printLog(String log) {Log.w(TAG, log);}},
      ERROR(false)   { @Override protected void printLog(String log) {Log.e(TAG, log);}};

    /**
     * True for the three levels that must stay silent outside debuggable builds.
     */
    private boolean onlyDebugFlag;

    private static final String TAG = "Voltage";

    private LogType(boolean isOnlyDebug) {this.onlyDebugFlag = isOnlyDebug;}

    public void print(String message) {
      if (! onlyDebugFlag) {
        //1.デバック用は本番環境では出さない
        //2.警告・エラーは強制的に出す
        printLog(message);
      } else if (VFLogUtil.isDebuggable()) {
        printLog(message);
      }
    }
    protected abstract void printLog(String message);
  }


  // ----------------------------------------
  // Logメソッド
  // ----------------------------------------

  /**
   * DEBUG
   */
  public static void logD(String log) {
    LogType.DEBUG.print(log);
  }

  /*
   * DEBUG
   */
  public static void logD(Object... objects) {
    // Checked here as well so the varargs are not concatenated when print would drop the message
    // anyway.
    if (! isDebuggable()) return;
    logD(VFStringUtil.concatenate(objects));
  }

  /*
   * VERBOSE
   */
  public static void logV(String log) {
    LogType.VERBOSE.print(log);
  }

  /*
   * VERBOSE
   */
  public static void logV(Object... objects) {
    if (! isDebuggable()) return;
    logV(VFStringUtil.concatenate(objects));
  }

  /*
   * INFOMATION
   */
  public static void logI(String log) {
    LogType.INFORMATION.print(log);
  }

  /*
   * INFORMATION
   */
  public static void logI(Object... objects) {
    if (! isDebuggable()) return;
    logI(VFStringUtil.concatenate(objects));
  }

  /*
   * WARNING
   */
  public static void logW(String log) {
    LogType.WARNING.print(log);
  }

  /*
   * WARNING
   */
  public static void logW(Object... objects) {
    // No early return, because warnings print in every build.
    logW(VFStringUtil.concatenate(objects));
  }

  /*
   * ERROR
   */
  public static void logE(String log) {
    LogType.ERROR.print(log);
  }

  /*
   * ERROR
   */
  public static void logE(Object... objects) {
    logE(VFStringUtil.concatenate(objects));
  }

  /*
   * METHOD
   */
  public static void logMethod() {
    logMethod(null, MethodLogSuffix.NONE);
  }

  /*
   * METHOD
   */
  public static void logMethod(Object obj) {
    logMethod(obj, MethodLogSuffix.NONE);
  }

  /*
   * METHOD_START
   */
  public static void logMethodStart() {
    logMethod(null, MethodLogSuffix.START);
  }

  /*
   * METHOD_START
   */
  public static void logMethodStart(Object obj) {
    logMethod(obj, MethodLogSuffix.START);
  }

  /*
   * METHOD_END
   */
  public static void logMethodEnd() {
    logMethod(null, MethodLogSuffix.END);
  }

  /*
   * METHOD_END
   */
  public static void logMethodEnd(Object obj) {
    logMethod(obj, MethodLogSuffix.END);
  }

  /*
   * METHOD_Error
   */
  public static void logMethodError() {
    logMethod(null, MethodLogSuffix.ERROR);
  }

  /*
   * METHOD_ERROR
   */
  public static void logMethodError(Object obj) {
    logMethod(obj, MethodLogSuffix.ERROR);
  }

  /**
   * メソッド実行ログ
   *
   * @param obj
   *   メソッドを呼び出したオブジェクト
   * @param suffix
   *   付加文字列
   */
  private static void logMethod(Object obj, MethodLogSuffix suffix) {
    if (! isDebuggable()) return;
    // Index 4 assumes exactly one public logMethod wrapper sits between the caller and this
    // method; reaching it through any other call depth names the wrong method.
    StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
    if (obj != null) {
      // With an object, its runtime simple class name is used, so a subclass instance running an
      // inherited method shows the subclass name; for example, Foo calling logMethodStart(this)
      // from bar logs "Foo.bar() : START".
      logD(obj.getClass().getSimpleName(), ".", ste.getMethodName(), "()", suffix.toString());
    } else {
      logD(ste.getClassName(), ".", ste.getMethodName(), "()", suffix.toString());
    }
  }

  /**
   * 付加文字列
   */
  private enum MethodLogSuffix {
    START, END, ERROR,
    /**
     * NONE overrides toString to add nothing, so plain logMethod lines end at "()".
     */
    NONE{
      @Override public String toString() {return "";}
    };

    @Override
    public String toString() {
      return VFStringUtil.concatenate(" : ", name());
    }
  }

  /**
   * スタックトレースをログ出し
   */
  public static void logStackTrace() {
    if (! isDebuggable()) return;
    StackTraceElement[] ste = Thread.currentThread().getStackTrace();
    // Frames run innermost first, so the first line logged is this method itself, followed by its
    // callers outward.
    for (StackTraceElement e : ste) {
      // Only frames from com.renralia packages are logged.
      if  (e.getClassName().startsWith("com.renralia")) {
        logD(getClassMethodName(e));
      }
    }
  }

  private static String getClassMethodName(StackTraceElement ste) {
    StringBuilder sb = new StringBuilder();
    sb.append(ste.getClassName()).append(".");
    sb.append(ste.getMethodName()).append("()");
    return sb.toString();
  }

  // ----------------------------------------
  // ログフラグ関連
  // ----------------------------------------

  /**
   * デバッグモードかどうか
   *
   * @return デバッグモードかどうか
   */
  public static boolean isDebuggable() {
    // The Boolean stays null until the first lookup, which then caches the answer for the life of
    // the process.
    if (debuggable != null) return debuggable;

    PackageManager pm = VFPurchaseActivity.context.getPackageManager();
    ApplicationInfo appInfo;
    try {
      appInfo = pm.getApplicationInfo(VFPurchaseActivity.context.getPackageName(), 0);
    } catch (Exception e) {
      // A failed lookup is cached as false, so later calls do not retry it.
      return (debuggable = false);
    }
    // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set for builds marked
    // debuggable in the manifest.
    return (debuggable = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE));
  }

  private static Boolean debuggable = null;

}
