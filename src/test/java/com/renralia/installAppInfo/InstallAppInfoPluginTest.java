/*
 * Registers one launcher activity for com.example.chat in the shadow package manager and checks
 * checkOwn's JSON answer. A listed package with a launcher entry gets "1", one without gets "0",
 * and a JSON object passed instead of an array gets null.
 */
package com.renralia.installAppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.renralia.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallAppInfoPluginTest {

    @Test
    public void answersOneForInstalledLauncherAppsAndZeroForOthers() {
        Activity unity = Unity.launch();
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Main";
        // The entry is registered for the MAIN/LAUNCHER intent, the query whose results checkOwn
        // is expected to answer from.
        shadowOf(unity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);

        assertEquals("{\"com.example.chat\":\"1\",\"com.example.absent\":\"0\"}",
                InstallAppInfoPlugin.checkOwn(unity, "[\"com.example.chat\",\"com.example.absent\"]"));
        assertNull(InstallAppInfoPlugin.checkOwn(unity, "{\"com.example.chat\":1}"));
    }
}
