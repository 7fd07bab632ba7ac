/*
 * Stand-in for the game's Unity activity, which StartActivity starts by class name. The game
 * itself is not rebuilt: this activity only makes itself Unity's current activity.
 */
package com.onevcat.uniwebview;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class AndroidPlugin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
