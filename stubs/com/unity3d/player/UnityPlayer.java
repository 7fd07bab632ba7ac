/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here. It holds the current
 * Unity activity and logs each message that the plug-ins send to Unity, so that a run shows what
 * reached Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + ": " + message);
    }
}
