/*
 * Drives the device screen's firmware upgrade from a tap on the scan list. open builds the scan
 * screen over StandInAir, clicks the pack's row and builds AlvaTorActivity from the intent that
 * tap started, keeping it in screen for the helpers and tearDown. Each test then taps a button or
 * a dialog choice and polls with waitUntil, which pumps the main looper and sleeps in real time so
 * the app's own threads can progress. Results are read back from toasts, the latest dialog, the
 * screen's views and the pack's flash and boot-mode fields.
 */
package com.alvator.alvator.deviceActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvator.alvator.MainActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.util.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInAir;
import standin.StandInDownloadServer;
import standin.StandInFirmware;
import standin.StandInPack;
import standin.StandInPhoneApplication;

/**
 * The device screen's firmware upgrade: the screen is opened from the scan screen for a stand-in
 * pack, and the firmware comes from the stand-in download server. The screen reads the list 3 s
 * (real time) after asking and the upgrade dialog waits over 5 s (real time) before it connects
 * to the pack in boot mode, so the main looper is run alongside short real sleeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class FirmwareUpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, which every test calls directly or through askToUpgrade; tearDown finishes it.
     */
    private AlvaTorActivity screen;

    @Before
    public void setUp() throws Exception {
        // Must be set before open so the screen's firmware requests reach StandInFirmware's
        // server.
        Downloader.baseUrl = StandInFirmware.serve();
    }

    @After
    public void tearDown() {
        screen.finish();
        // One second of looper time lets the finish callbacks run while StandInAir is still up.
        idle(1);
        StandInAir.stop();
    }

    @Test
    public void anOlderPackIsOfferedTheNewerFirmwareAndTakesItOnceShaken() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:1A", "Falcon 6S");
        assertEquals("A new firmware version is available. Upgrade now?\r\n(1.0.2.3->1.0.2.4)\r\nNotes for 1.0.2.4",
                askToUpgrade(pack));
        // right_text_view is the prompt's accept button.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();
        idle(3);
        assertNull(upgradeDialog()); // nothing before the shake

        // Setting shake lets the upgrade go on; waitUntil is needed from here because the transfer
        // runs on real-time threads that idle alone never advances.
        pack.shake = true;
        waitUntil(() -> upgradeDialog() != null && upgradeDialog().getDialog() != null);
        // Looked up once the dialog exists, so its final percent can still be read after the
        // completion toast.
        TextView percent = upgradeDialog().getDialog().findViewById(R.id.text_v);
        waitUntil(() -> "Update completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", percent.getText().toString());
        assertFlashHoldsTheServedImage(pack);

        // the pack, out of boot mode, reports the version it took
        screen.findViewById(R.id.nav_refresh).performClick();
        // Ten seconds of looper time for the refresh's replies to reach the version field.
        idle(10);
        assertEquals("1.0.2.4", ((TextView) screen.findViewById(R.id.firmware_version_value)).getText().toString());
    }

    @Test
    public void aPackAlreadyCurrentIsToldItIsUpToDate() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:2B", "Falcon 6S");
        // Equal to the served version, so the screen answers the tap with a toast instead of a
        // prompt.
        pack.main.version = new int[]{1, 0, 2, 4};
        open(pack);
        idle(10);
        screen.findViewById(R.id.nav_upgrade).performClick();
        waitUntil(() -> "The firmware is up to date".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPackInBootModeGoesStraightToTheUpgrade() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:3C", "Falcon 6S");
        // With bootMode set and capacity 0 the screen opens the prompt by itself, without a tap on
        // nav_upgrade.
        pack.bootMode = true;
        pack.capacity = 0;
        open(pack);
        waitUntil(() -> prompt() != null);
        assertEquals("The firmware is damaged. Upgrade now?\r\n(0.0.0.0->1.0.2.4)\r\nNotes for 1.0.2.4", prompt());

        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();
        waitUntil(() -> "Update completed".equals(ShadowToast.getTextOfLatestToast()));
        assertFlashHoldsTheServedImage(pack);
        // After the upgrade the pack is out of boot mode and the screen shows the new version
        // without a refresh.
        assertFalse(pack.bootMode);
        assertEquals("1.0.2.4", ((TextView) screen.findViewById(R.id.firmware_version_value)).getText().toString());
    }

    @Test
    public void aServedHexThatDoesNotParseEndsInTheFirmwareError() throws Exception {
        String hex = StandInFirmware.hex(StandInFirmware.ADDRESS, StandInFirmware.image());
        // Replaces the served zip with one built from the same image whose first line's last two
        // hex digits are overwritten by 00, so the hex no longer parses.
        StandInDownloadServer.put(StandInFirmware.ZIP, StandInFirmware.zip(hex.replaceFirst("(?m)..$", "00")));
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:4D", "Falcon 6S");
        // Shake is set up front so the flow is not held waiting for it before the download and
        // parse.
        pack.shake = true;
        askToUpgrade(pack);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();

        waitUntil(() -> "Firmware error".equals(ShadowToast.getTextOfLatestToast()));
        // The failure ends the flow before the upgrade dialog is added and before the pack is put
        // in boot mode.
        assertNull(upgradeDialog());
        assertFalse(pack.bootMode);
    }

    @Test
    public void aBootLoaderForAnotherModelWhoseFirmwareIsMissingOrBrokenEndsTheUpgrade() throws Exception {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:5E", "Falcon 6S");
        pack.bootMode = true;
        pack.capacity = 0;
        open(pack);
        waitUntil(() -> prompt() != null);
        pack.carrierID = 4; // its boot loader is model 4's: the upgrade fetches model 4's firmware
        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();

        // the server has none: the upgrade times out (50 s) and the screen offers it again
        waitUntil(() -> "Update timed out".equals(ShadowToast.getTextOfLatestToast()));
        // Serves bytes that are not a zip at model 4's path, so the second attempt downloads
        // something and ends in Update failed rather than a timeout.
        StandInDownloadServer.put("/down/firmwaresDemo/alvator/4/Firmware4.zip", "not a zip".getBytes(StandardCharsets.US_ASCII));
        waitUntil(() -> prompt() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();

        waitUntil(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure takes the pack out of boot mode.
        assertTrue(pack.bootMode);
    }

    /** Opens the screen as the app does: the scan screen hears the pack and the user taps its row. */
    private void open(StandInPack pack) {
        // Granted before the scan screen is built so its setup finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInAir.start(app, pack);
        MainActivity scan = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time for the scan to list the pack; with only this pack on the
        // air, its row is position 0.
        idle(2);
        ((ListView) scan.findViewById(R.id.ble_scan_list_view)).performItemClick(null, 0, 0);
        // Under Robolectric the row tap only records the started intent; building AlvaTorActivity
        // from that intent is what opens the screen for the pack.
        screen = Robolectric.buildActivity(AlvaTorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Opens the pack's screen, lets it load, taps upgrade; returns the prompt's text. */
    private String askToUpgrade(StandInPack pack) {
        open(pack);
        // Ten seconds of looper time lets the screen load the pack's data before the upgrade tap.
        idle(10);
        screen.findViewById(R.id.nav_upgrade).performClick();
        waitUntil(() -> prompt() != null);
        return prompt();
    }

    private static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one lacks universal_content, so polling
        // for a non-null prompt passes over other dialogs.
        TextView content = dialog == null ? null : dialog.findViewById(R.id.universal_content);
        return content == null ? null : content.getText().toString();
    }

    private DialogFragment upgradeDialog() {
        // Null until a fragment is added under this tag, and again once it is removed.
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("UpgradeBleOTADialog");
    }

    private static void assertFlashHoldsTheServedImage(StandInPack pack) {
        byte[] image = StandInFirmware.image();
        // pack.flash begins at flashBase, so the image's address minus that base is its index in
        // the array.
        int at = StandInFirmware.ADDRESS - pack.flashBase;
        assertArrayEquals(image, Arrays.copyOfRange(pack.flash, at, at + image.length));
    }

    private static void idle(int seconds) {
        // Moves only the looper's clock and runs whatever falls due; no real time passes, so
        // threads the app started get no chance to run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper alongside the app's download and timer threads until done holds. */
    private static void waitUntil(BooleanSupplier done) {
        // The limit is 60 s of real time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock 100 ms against a 10 ms real sleep, so looper
            // delays pass about ten times faster than real ones, while the sleep lets the app's
            // threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
