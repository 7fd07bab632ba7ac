/*
 * Keeps the Unity activity's window in low-profile system UI mode and reapplies that mode whenever
 * it may have been lost. enableLowProfileMode sets the flag on the current activity's decor view
 * once. It then installs a visibility-change listener that sets the flag again after WAIT_TIME
 * milliseconds. It also registers an application-wide lifecycle callback that sets the flag again
 * on every activity resume. The object is a lazily created singleton, and every path does nothing
 * below API level 14.
 */
package com.renralia.display;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/****************************************************************/
/**
 * ナビゲーションバーを無理やり消すUnityPlugin
 */
public class VFNavigationBarPlugin {


    /**********************************************************************/
    // #region Define Values

    /**********************************************************************/
    private static final long WAIT_TIME = 700L;

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Static Values

    /**********************************************************************/
    private static VFNavigationBarPlugin _INSTANCE = null;
    /**
     * Holds the Application that receives the lifecycle callback; each call to
     * enableLowProfileMode assigns it again.
     */
    private static Application unityApp;

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Constructor

    /**********************************************************************/
    private VFNavigationBarPlugin() {

        // getInstance depends on this assignment, so the object built by the first call is the one
        // returned by every later call.
        _INSTANCE = this;
    }

    public static VFNavigationBarPlugin getInstance() {

        // The first call builds the instance, and the constructor stores it in _INSTANCE; later
        // calls return that stored object.
        return (_INSTANCE == null) ? new VFNavigationBarPlugin() : _INSTANCE;
    }

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Public Method

    /**********************************************************************/
    public void enableLowProfileMode() {

        // The listener and lifecycle-callback APIs used below need API 14, so on older devices the
        // whole method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // 初期起動時にも設定
            setLowProfileMode(UnityPlayer.currentActivity.getWindow().getDecorView());

            // ナビゲーションバーが出現する度に再設定
            setUIChangeListener(UnityPlayer.currentActivity.getWindow().getDecorView());

            // アクティビティの一時停止や再開時にもUIを再設定 （android 4.0 level 14以上）
            unityApp = UnityPlayer.currentActivity.getApplication();

            // The callback is registered on the Application, so it fires for every activity of the
            // app and not only for Unity's.
            unityApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {

                    // The flag goes to UnityPlayer.currentActivity's window rather than to the
                    // resumed activity passed in, so it targets the Unity window even when some
                    // other activity resumed.
                    setLowProfileMode(UnityPlayer.currentActivity.getWindow().getDecorView());
                }

                // The remaining callbacks do nothing; the interface requires all of them to be
                // implemented.
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }
            });
        }
    }

    /**********************************************************************/
    public static void setLowProfileMode(final View anchorView) {

        // ナビゲーションバーを隠す

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // setSystemUiVisibility replaces the whole visibility value, so any other system UI
            // flags set earlier on this view are cleared and only low-profile remains.
            anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**********************************************************************/
    // #endregion

    /**********************************************************************/
    // #region Private Method

    /**********************************************************************/
    /**
     * 再描画時のリスナー設定
     */
    private void setUIChangeListener(final View unityView) {

        // Fires on every system UI visibility change, including the change made when the user
        // brings the bars back.
        unityView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visiblity) {

                // [MEMO]
                // 手動で表示した場合は直後に隠されてしまうので、WAIT_TIME だけ遅延させる

                Handler h = new Handler();

                // A Handler created without a looper argument binds to the looper of the thread
                // running this listener, which is the UI thread, so run() executes there 700 ms
                // later.
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            unityView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    }

                }, WAIT_TIME);
            }
        });
    }

    /**********************************************************************/
    // #endregion
}
