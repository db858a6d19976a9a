/*
 * Builds a bare Activity and opens three dialogs on it, LoadingDialog's factory, InitDialog and
 * SettingValueDialog, checking what each shows.
 */
package com.alvator.alvator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alvator.alvator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInPhoneApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class LoadingDialogTest {
    @Test
    public void loadingDialogShowsItsTextAndSpins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = LoadingDialog.loadingDialog(activity, "Checking for updates");
        dialog.show();

        // getLatestDialog returns the last dialog shown, so this proves the factory's dialog is
        // the one on screen.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tipTextView);
        assertEquals("Checking for updates", tip.getText().toString());
        // A non-null animation on the image means its spinner was started.
        assertNotNull(dialog.findViewById(R.id.img).getAnimation());
    }

    @Test
    public void initDialogAndAValueRangeDialogOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InitDialog init = new InitDialog(activity);
        init.dialog.show();
        assertTrue(init.dialog.isShowing());
        init.dismiss();

        // 0.5 to 2.0 in tenths: the summed steps drift just past 2.0, which must still be offered
        SettingValueDialog range = new SettingValueDialog(activity, "Charge current", 0.5, 2.0, 0.1, 1, 0, "A", v -> { });
        List<?> values = range.getWheelPicker().getData();
        // (2.0 - 0.5) / 0.1 = 15 steps, so 16 values counting both ends, the last formatted to one
        // place as 2.0.
        assertEquals(16, values.size());
        assertEquals("2.0", values.get(15));
    }
}
