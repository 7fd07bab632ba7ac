/*
 * Plays a movie through VFMovieActivity with Robolectric's shadow MediaPlayer. Each test registers
 * media info or a data-source error for the path, then starts the activity with the JSON Unity
 * would pass and fires the surface-created callbacks itself. It checks the result sent to
 * MovieObject.OnMovieEnd: "1" on completion, "0" on a skip tap or a failed prepare. It also checks
 * that the activity finishes.
 */
package com.renralia.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.Unity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VFMovieActivityTest {

    private static final String MOVIE = "/sdcard/opening.mp4";

    /**
     * Captured by the create listener in play(), since the activity makes its own MediaPlayer and
     * the test must reach that player's listeners.
     */
    private MediaPlayer player;

    /** Unity starts the movie screen, and the device then creates its surface. */
    private ActivityController<VFMovieActivity> play(String path) {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        String unityData = "{\"path\":\"" + path + "\",\"skip\":\"1\",\"return_object_name\":\"MovieObject\","
                + "\"return_method_name\":\"OnMovieEnd\",\"navigation_bar_status\":1}";
        ActivityController<VFMovieActivity> controller = Robolectric.buildActivity(VFMovieActivity.class,
                new Intent().putExtra("put_extra_unity_data", unityData)).setup();
        // The shadow holder never creates a surface by itself, so each registered callback gets
        // surfaceCreated by hand, as a device would after setup.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView(controller)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    private static SurfaceView surfaceView(ActivityController<VFMovieActivity> controller) {
        VFMovieActivity activity = controller.get();
        return activity.findViewById(activity.getResources().getIdentifier("movieView", "id", activity.getPackageName()));
    }

    @Test
    public void playsFittedToTheScreenAndReportsCompletion() throws Exception {
        // MediaInfo(3000, 0) means a 3000 ms duration with no preparation delay, so completion
        // comes once the looper has advanced 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VFMovieActivity> controller = play(MOVIE);
        VFMovieActivity activity = controller.get();
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getDecorView().getSystemUiVisibility());

        // The size listener is private to MediaPlayer, so it is fetched by reflection and called
        // with a 1920x1080 video, as the player would report it.
        Field sizeListener = MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        sizeListener.setAccessible(true);
        ((MediaPlayer.OnVideoSizeChangedListener) sizeListener.get(player)).onVideoSizeChanged(player, 1920, 1080);
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        ViewGroup.LayoutParams size = surfaceView(controller).getLayoutParams();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The surface must take the full screen width and keep the video's ratio: on a
        // 480-pixel-wide screen, 480 * 1080 / 1920 = 270 pixels high.
        assertEquals(Arrays.asList(screen.widthPixels, screen.widthPixels * 1080 / 1920),
                Arrays.asList(size.width, size.height));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("MovieObject.OnMovieEnd: {\"result\":\"1\"}", Unity.lastMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipTapReportsZeroOnceEvenWhenTheScreenIsLeft() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VFMovieActivity> controller = play(MOVIE);

        controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Pausing after the tap must not send a second result; the whole message list is compared
        // to prove exactly one.
        controller.pause();

        assertEquals(Arrays.asList("MovieObject.OnMovieEnd: {\"result\":\"0\"}"), Unity.messages());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void movieThatCannotBePreparedReportsZero() {
        // Setting this path as the data source throws IOException, so the movie never prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new java.io.IOException("no file"));
        play("/sdcard/missing.mp4");

        assertEquals("MovieObject.OnMovieEnd: {\"result\":\"0\"}", Unity.lastMessage());
    }
}
