package com.renralia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.onevcat.uniwebview.AndroidPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity's part for the tests and the example. */
public final class Unity {

    private Unity() {
    }

    /** Starts the game's Unity activity, which makes itself UnityPlayer.currentActivity. */
    public static Activity launch() {
        return Robolectric.buildActivity(AndroidPlugin.class).setup().get();
    }

    /** What reached Unity so far, each as "object.method: message". */
    public static List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String lastMessage() {
        List<String> messages = messages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Runs the main looper until the condition holds, while work on other threads goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
