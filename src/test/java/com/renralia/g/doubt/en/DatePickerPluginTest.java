/*
 * Checks that DatePickerPlugin reports the chosen date to the named Unity object and method as
 * JSON with string values, and reports ERROR when the activity is already finishing.
 */
package com.renralia.g.doubt.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.renralia.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerPluginTest {

    @Test
    public void chosenDateReachesUnityAsJsonStrings() {
        Activity unity = Unity.launch();
        new DatePickerPlugin(unity, "DateObject", "OnDate").run();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's layout must contain the view with id date_picker.
        int dialogView = unity.getResources().getIdentifier("date_picker", "id", unity.getPackageName());
        assertNotNull(dialog.findViewById(dialogView));
        // DatePicker months are zero-based, and the expected message shows month 2 reaches Unity
        // unchanged as "2".
        dialog.updateDate(2024, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("DateObject.OnDate: {\"year\":\"2024\",\"month\":\"2\",\"day\":\"5\"}", Unity.lastMessage());
    }

    @Test
    public void finishingActivityGivesUnityAnError() {
        Activity unity = Unity.launch();
        // Finishing first makes run report ERROR instead of showing a dialog.
        unity.finish();
        new DatePickerPlugin(unity, "DateObject", "OnDate").run();

        assertEquals("DateObject.OnDate: ERROR", Unity.lastMessage());
    }
}
