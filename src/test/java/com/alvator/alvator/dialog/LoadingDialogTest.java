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

import standin.StandInPhoneApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class LoadingDialogTest {
    @Test
    public void loadingDialogShowsItsTextAndSpins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = LoadingDialog.loadingDialog(activity, "Checking for updates");
        dialog.show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tipTextView);
        assertEquals("Checking for updates", tip.getText().toString());
        assertNotNull(dialog.findViewById(R.id.img).getAnimation());
    }
}
