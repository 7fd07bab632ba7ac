/*
 * Plays one video full screen for a Unity caller and reports the outcome back through
 * UnityPlayer.UnitySendMessage. onCreate reads the source and options from a JSON intent extra and
 * registers for the surface; surfaceCreated then builds a MediaPlayer, prepares it through
 * prepareMovie and starts playback, and surfaceDestroyed releases it. Completion reports "1",
 * while a failed setup, a playback error, a tap when skipping is allowed, or pausing the activity
 * reports "0". finishActivity uses movieFinishFlag so that only the first of these sends a message
 * and finishes.
 */
package com.renralia.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.renralia.movie.util.VFJSONObject;

import java.io.File;

public class VFMovieActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Set from the application context in onCreate and used for resource lookups and data sources,
     * so it must be assigned before either runs.
     */
    public static Context context;

    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;

    private String movieName;
    private String uri;
    private String path;
    private boolean isTapFinish;
    private String returnObjectName;
    private String returnMethodName;
    /**
     * Raw system UI flag value sent by the caller; it is applied only when it equals one of the
     * two combinations checked in onCreate.
     */
    private int navigationBarStatus;

    /**
     * Becomes true on the first finishActivity call and blocks every later report.
     */
    private boolean movieFinishFlag;

    private static final String RESULT_SUCCESS = "1";
    private static final String RESULT_FAILURE = "0";

    private static final String LAYOUT_NAME = "view_movie";
    private static final String ID_NAME = "movieView";

    /**
     * SYSTEM_UI_FLAG_IMMERSIVE_STICKY (0x1000) plus SYSTEM_UI_FLAG_HIDE_NAVIGATION (0x2), i.e.
     * 0x1002; the caller must send exactly this value to get immersive mode.
     */
    private static final int IMMERSIVE_STICKY_HIDE_NAVIGATION =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * These enum names are used through toString as resource types and JSON keys, so renaming a
     * constant changes the key being looked up.
     */
    private enum ResourceType {
        layout, id;
    }

    private enum UnityParam {
        put_extra_unity_data;
    }

    private enum ReceiveJsonKey {
        movie_name, path, uri, skip, return_object_name, return_method_name, navigation_bar_status;
    }

    private enum SendJsonKey {
        result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getApplicationContext();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //タイトルバーを非表示に設定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // ステータスバーを消す

        // The layout is found by name at runtime with getIdentifier, so the host package must
        // contain a layout called view_movie.
        int layoutId = context.getResources().getIdentifier(
                LAYOUT_NAME, ResourceType.layout.toString(), context.getPackageName());
        setContentView(layoutId);

        // データ取得
        Intent currentIntent = getIntent();
        // The whole configuration arrives as one JSON string in this extra.
        String unityJson = currentIntent.getStringExtra(UnityParam.put_extra_unity_data.toString());
        VFJSONObject unityParamJson = VFJSONObject.create(unityJson);

        movieName = unityParamJson.getString(ReceiveJsonKey.movie_name.toString());
        uri = unityParamJson.getString(ReceiveJsonKey.uri.toString());
        path = unityParamJson.getString(ReceiveJsonKey.path.toString());
        isTapFinish = unityParamJson.getStringToBoolean(ReceiveJsonKey.skip.toString());
        returnObjectName = unityParamJson.getString(ReceiveJsonKey.return_object_name.toString());
        returnMethodName = unityParamJson.getString(ReceiveJsonKey.return_method_name.toString());
        navigationBarStatus = unityParamJson.getInt(ReceiveJsonKey.navigation_bar_status.toString());

        // An exact match is required: a value like LOW_PROFILE combined with another flag matches
        // neither case and leaves the system UI untouched.
        boolean isAvailableImmersive = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (navigationBarStatus == IMMERSIVE_STICKY_HIDE_NAVIGATION);
        boolean isLowProfile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (navigationBarStatus == View.SYSTEM_UI_FLAG_LOW_PROFILE);
        if (isAvailableImmersive || isLowProfile) {
            getWindow().getDecorView().setSystemUiVisibility(navigationBarStatus);
            // Reapplies the same flags whenever the system changes UI visibility, for example
            // after the user brings back the navigation bar.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visiblity){
                    getWindow().getDecorView().setSystemUiVisibility(navigationBarStatus);
                }
            });
        }

        movieFinishFlag = false;

        // Viewの初期化
        int viewId = context.getResources().getIdentifier(
                ID_NAME, ResourceType.id.toString(), context.getPackageName());
        // The SurfaceView with id movieView must exist in the view_movie layout.
        surfaceView = (SurfaceView) findViewById(viewId);
        SurfaceHolder holder = surfaceView.getHolder();
        // Playback cannot begin here; it waits for surfaceCreated, when the surface can be given
        // to the player.
        holder.addCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the activity reports failure; after a normal completion movieFinishFlag is
        // already set, so no second message goes out.
        finishActivity(RESULT_FAILURE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so one tap sends one report even though the flag would also
        // stop repeats.
        if (isTapFinish && event.getAction() == MotionEvent.ACTION_DOWN) {
            finishActivity(RESULT_FAILURE);
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh player is created each time a surface appears, since surfaceDestroyed releases
        // and clears the previous one.
        mediaPlayer = new MediaPlayer();
        boolean isPrepareSuccessfully = prepareMovie(holder);
        if (!isPrepareSuccessfully) {
            finishActivity(RESULT_FAILURE);
        } else {
            mediaPlayer.start();

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // orientationの変更
                    if (width > height) {
                        // The orientation follows the video's shape, e.g. 1280x720 requests
                        // landscape and 720x1280 requests portrait.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    setFitToFillAspectRatio(mediaPlayer, width, height);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener; because
                    // finishActivity has already set movieFinishFlag, the later success report is
                    // ignored and Unity receives "0".
                    finishActivity(RESULT_FAILURE);
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    finishActivity(RESULT_SUCCESS);
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 何もしない
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Guards against a surface destroyed after the player was already released or never
        // created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 準備
     *
     * @param holder 表示先のSurfaceHolder
     * @return 準備に成功した場合true
     */
    private boolean prepareMovie(SurfaceHolder holder) {

        try {
            // Sources are tried in order: a file path, then a URI, then an asset name; the first
            // non-empty one is used and the others are ignored.
            if (path != null && path.length() > 0) {
                File videoFile = new File(path);
                mediaPlayer.setDataSource(videoFile.getAbsolutePath());
            } else if (uri != null && uri.length() > 0) {
                mediaPlayer.setDataSource(context, Uri.parse(uri));
            } else if (movieName != null && movieName.length() > 0) {
                AssetFileDescriptor afd = context.getAssets().openFd(movieName);
                if (afd != null) {
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        // The descriptor is closed straight after setDataSource returns, which
                        // MediaPlayer permits, so it is not leaked even if setDataSource throws.
                        afd.close();
                    }
                }
            } else {
                return false;
            }

            mediaPlayer.setDisplay(holder);
            // prepare runs synchronously, so playback can start as soon as this method returns
            // true; any exception here, such as a missing file or asset, makes it return false.
            mediaPlayer.prepare();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 動画の大きさをActivityのサイズに合わせる
     *
     * @param mp
     * @param videoWidth
     * @param videoHeight
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
        if (mp != null) {
            // 動画サイズが取得できない場合は何もしない
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }

            WindowManager windowManager = getWindowManager();
            int height;
            int width;

            // In immersive mode the navigation bar is hidden, so the full physical display size
            // from getRealSize is used; otherwise getMetrics gives the usable area.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (navigationBarStatus == IMMERSIVE_STICKY_HIDE_NAVIGATION)) {
                Point displaySize = new Point(0, 0);
                windowManager.getDefaultDisplay().getRealSize(displaySize);
                width = displaySize.x;
                height =  displaySize.y;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            }

            // ContentViewのアスペクト比を比較し、それに合わせてビデオ表示の領域を調整する
            float containerAspectRatio = (float) width / (float) height;
            float videoAspectRatio = (float) videoWidth / (float) videoHeight;

            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // The video is scaled to fit inside the screen with its aspect ratio kept: on
            // 1920x1080 (ratio 1.78), a 2000x800 video (2.5) becomes 1920x768, and a 640x480 video
            // (1.33) becomes 1440x1080.
            if (videoAspectRatio > containerAspectRatio) {
                lp.width = width;
                lp.height = width * videoHeight / videoWidth;
            } else {
                lp.width = height * videoWidth / videoHeight;
                lp.height = height;
            }
            surfaceView.setLayoutParams(lp);
        }
    }

    /**
     * 終了処理（一度だけresultをUnityへ返して終了する）
     */
    private void finishActivity(String result) {

        if (!movieFinishFlag) {
            movieFinishFlag = true;

            // The result is sent under the key result, with "1" for success or "0" for failure.
            VFJSONObject sendParamObject = VFJSONObject.create();
            sendParamObject.put(SendJsonKey.result.toString(), result);

            // The receiving GameObject and method come from the launch JSON; Unity calls that
            // method with the object's string form.
            UnityPlayer.UnitySendMessage(returnObjectName, returnMethodName, sendParamObject.toString());

            // The activity finishes only on the first call, together with the single message to
            // Unity.
            this.finish();
        }
    }

}
