/*
 * Starts LauncherActivity and checks that, once the main looper has run for a second, it has
 * started MainActivity and is finishing. It then opens that scan screen from the very intent the
 * launcher sent, and checks that its version text shows BuildConfig.VERSION_NAME.
 */
package com.alvator.alvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.StandInPhoneApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class StartTest {
    @Test
    public void launcherOpensTheScanScreen() {
        // idleFor lets any delayed work posted by the launcher run before the next started
        // activity is read.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity scanScreen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView version = scanScreen.findViewById(R.id.app_ver_text_view);
        assertEquals(BuildConfig.VERSION_NAME, version.getText().toString());
    }
}
