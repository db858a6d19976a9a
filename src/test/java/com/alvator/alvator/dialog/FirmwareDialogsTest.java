/*
 * Shows each of the three firmware dialogs, OTA573UpdateDialog, OTAUpdateDialog and UpgradeDialog,
 * the way a caller would, for a pack in boot mode whose only service is a wrapped
 * StandInBootService. serve puts a firmware file and a list naming it on StandInDownloadServer and
 * lets Downloader read the list, giving the DeviceUpdateDataAnalysis each dialog is handed; the
 * show helpers wire and show the dialog. waitUntil then pumps the main looper alongside real
 * sleeps until a title, a button or the flash reaches the expected state. The wrapped service can
 * slow each program frame and drop the link after a set count, which the retry and slow-link tests
 * rely on.
 */
package com.alvator.alvator.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvator.alvator.LauncherActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.ota.OTASDKUtils;
import com.alvator.alvator.ota573.ch573.ota.CH573OTAManager;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import standin.StandInAir;
import standin.StandInBootService;
import standin.StandInDownloadServer;
import standin.StandInFirmware;
import standin.StandInGattLink;
import standin.StandInPack;
import standin.StandInPhoneApplication;
import standin.StandInService;

/** The three firmware dialogs, each shown by a caller for a stand-in pack in boot mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class FirmwareDialogsTest {
    private static final String MAC = "C4:7F:0E:12:34:7C";
    /**
     * Where the hex places the image; tests index pack.flash at this value without subtracting any
     * base.
     */
    private static final int ADDRESS = 0x2000;

    /**
     * Filled in setUp from a fixed seed, so every run programs the same 1000 bytes.
     */
    private final byte[] image = new byte[1000];
    private String hex;
    private Application app;
    private ActivityController<LauncherActivity> hostController;
    private Activity host;
    private StandInPack pack;
    /** Program frames until the pack drops the link, once; negative for never. */
    private int dropAfter = -1;
    /** Program frames the pack has taken, each over frameMillis (real time). */
    private volatile int programmed;
    /**
     * Real milliseconds each program frame holds the writer; 0 outside the slow-link tests.
     */
    private int frameMillis;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new Random(6).nextBytes(image);
        hex = StandInFirmware.hex(ADDRESS, image);
        // The pack's single service wraps StandInBootService to count program frames, slow them
        // and drop the link once.
        pack = new StandInPack(MAC, "Falcon 6S") {
            @Override
            public List<StandInService> services() {
                return Collections.singletonList(new StandInBootService(this) {
                    // Set when the link is dropped; from then on writes are ignored.
                    boolean gone;

                    @Override
                    public void onWrite(StandInGattLink link, BluetoothGattCharacteristic c, byte[] frame) {
                        if (gone) {
                            return;
                        }
                        super.onWrite(link, c, frame);
                        // Only frames whose first byte is 0x80 are counted as program frames.
                        if (frame[0] == (byte) 0x80) {
                            // Blocks whichever thread delivered the write, so the whole transfer
                            // slows by frameMillis a frame.
                            sleep(frameMillis);
                            // With dropAfter 10 the tenth program frame disconnects; the default
                            // -1 never matches because the count starts at 1.
                            if (++programmed == dropAfter) {
                                gone = true;
                                link.disconnect();
                            }
                        }
                    }

                    @Override
                    public byte[] onRead(StandInGattLink link, BluetoothGattCharacteristic c) {
                        // After the drop, every read answers the single byte 1 in place of the
                        // service's own reply.
                        return gone ? new byte[]{1} : super.onRead(link, c);
                    }
                });
            }
        };
        pack.bootMode = true;
        StandInAir.start(app, pack);
        host = (hostController = Robolectric.buildActivity(LauncherActivity.class).setup()).get();
        // Set before any serve so downloads land in the app's files directory, which
        // anErrorPageIsNotSavedAsTheFirmware checks.
        Downloader.language = "en-US";
        Downloader.getInstance().setStorePath(app.getFilesDir().getPath());
    }

    @After
    public void tearDown() {
        StandInAir.stop();
    }

    @Test
    public void ota573DialogUpdatesThePack() throws Exception {
        OTA573UpdateDialog dialog = show573(serve("Firmware.zip", StandInFirmware.zip(hex)));
        // the user leaves the app: the update goes on, and its dialog is back when the user is
        hostController.pause().stop();
        waitUntil(() -> programmed > 0);
        hostController.restart().resume();
        waitForTitle(dialog, R.string.update_successed);
        assertFlashHoldsImage();
    }

    @Test
    public void otaUpdateDialogUpdatesThePack() throws Exception {
        OTAUpdateDialog dialog = showOtaUpdate(hex);
        waitForTitle(dialog, R.string.update_successed);
        assertFlashHoldsImage();
    }

    @Test
    public void upgradeDialogUpdatesThePackAndCloses() throws Exception {
        UpgradeDialog dialog = new UpgradeDialog();
        // The listener passes progress and error codes straight to the dialog's setters, as a
        // caller's listener would.
        dialog.setOtasdkUtils(new OTASDKUtils(host, listener(dialog::setProcess, dialog::setErrorCode)));
        dialog.setDeviceForUpdate(serve("Firmware.hex16", hex.getBytes(StandardCharsets.US_ASCII)));
        dialog.setDeviceMac(MAC);
        dialog.show(host.getFragmentManager());
        waitUntil(() -> dialog.getDialog() != null);
        // For this dialog the end is seen as it no longer showing, not as a title.
        waitUntil(() -> !dialog.getDialog().isShowing());
        assertFlashHoldsImage();
    }

    @Test
    public void ota573DialogShowsItsErrorWhenThePackDropsTheLinkAndRetries() throws Exception {
        dropAfter = 10;
        OTA573UpdateDialog dialog = show573(serve("Firmware.zip", StandInFirmware.zip(hex)));
        View buttons = dialog.getDialog().findViewById(R.id.linear_button);
        // The retry row appears once the dropped link ends the update; at that point the flash
        // does not yet hold the whole image.
        waitUntil(() -> buttons.getVisibility() == View.VISIBLE);
        assertFalse(Arrays.equals(image, Arrays.copyOfRange(pack.flash, ADDRESS, ADDRESS + image.length)));

        // the caller connects again; the dialog's retry button runs the update once more
        dialog.setCurrentImageInfo(connect());
        // ota_right_text_view is the retry button in that row.
        dialog.getDialog().findViewById(R.id.ota_right_text_view).performClick();
        waitForTitle(dialog, R.string.update_successed);
        assertFlashHoldsImage();
    }

    @Test
    public void otaUpdateDialogReconnectsWhenThePackDropsTheLink() throws Exception {
        dropAfter = 10;
        OTAUpdateDialog dialog = showOtaUpdate(hex);
        // the link that dropped takes no more frames: only a retry on a new link can finish
        waitForTitle(dialog, R.string.update_successed);
        assertFlashHoldsImage();
    }

    @Test
    public void ota573DialogWaitsOutASlowLinkWhileTheUpdateProgresses() throws Exception {
        // Each program frame holds the pack 100 ms in real time.
        frameMillis = 100;
        overASlowLink(show573(serve("Firmware.zip", StandInFirmware.zip(hex))));
    }

    @Test
    public void otaUpdateDialogWaitsOutASlowLinkWhileTheUpdateProgresses() throws Exception {
        frameMillis = 100;
        overASlowLink(showOtaUpdate(hex));
    }

    @Test
    public void firmwareServedWithoutItsLengthIsDownloaded() throws Exception {
        byte[] file = hex.getBytes(StandardCharsets.US_ASCII);
        DeviceUpdateDataAnalysis firmware = serve("Firmware.hex16", file);
        // serve first puts a sized file so the list points at this URL; putUnsized then replaces
        // it at the same path, so the dialog's download gets no length.
        StandInDownloadServer.putUnsized("/firmware/Firmware.hex16", file);
        waitForTitle(showOtaUpdate(firmware), R.string.update_successed);
        assertFlashHoldsImage();
    }

    @Test
    public void anErrorPageIsNotSavedAsTheFirmware() throws Exception {
        DeviceUpdateDataAnalysis firmware = serve("Firmware.hex16", hex.getBytes(StandardCharsets.US_ASCII));
        firmware.url = firmware.url.replace("/firmware/", "/gone/"); // the server answers 404 with its error page
        waitForTitle(showOtaUpdate(firmware), R.string.download_failed);
        // No file of the firmware's name is left in the store path set in setUp.
        assertFalse(new File(app.getFilesDir(), "Firmware.hex16").exists());
    }

    @Test
    public void unreadableFirmwareIsToldAndNothingIsWritten() throws Exception {
        // The first line's last two hex digits become 00, so the hex no longer parses.
        String broken = hex.replaceFirst("(?m)..$", "00");
        OTA573UpdateDialog ch573 = show573(serve("Firmware.zip", StandInFirmware.zip(broken)));
        // The CH573 dialog names the parse failure; the OTASDKUtils dialog reports the same file
        // as a failed download.
        waitForTitle(ch573, R.string.firmware_resolution_error);

        OTAUpdateDialog ota = showOtaUpdate(broken);
        waitForTitle(ota, R.string.download_failed);
        // The flash still equals an all-zero array of its length, so neither dialog wrote to it.
        assertArrayEquals(new byte[pack.flash.length], pack.flash);
    }

    /** The caller's part for the OTASDKUtils dialog: hand it the manager, the served .hex16 and the pack; show it. */
    private OTAUpdateDialog showOtaUpdate(String hexText) throws Exception {
        return showOtaUpdate(serve("Firmware.hex16", hexText.getBytes(StandardCharsets.US_ASCII)));
    }

    private OTAUpdateDialog showOtaUpdate(DeviceUpdateDataAnalysis firmware) {
        OTAUpdateDialog dialog = new OTAUpdateDialog();
        // Manager, firmware and MAC are all handed over before show.
        dialog.setOtaSdkUtils(new OTASDKUtils(host, listener(dialog::setProcess, dialog::setErrorCode)));
        dialog.setDeviceForUpdate(firmware);
        dialog.setDeviceMac(MAC);
        dialog.show(host.getFragmentManager());
        return dialog;
    }

    /** The caller's part for the CH573 dialog: show it, connect to the pack, hand over its image info. */
    private OTA573UpdateDialog show573(DeviceUpdateDataAnalysis firmware) throws Exception {
        OTA573UpdateDialog dialog = new OTA573UpdateDialog();
        dialog.setDeviceForUpdate(firmware);
        dialog.setDeviceMac(MAC);
        dialog.show(host.getFragmentManager());
        // Connecting comes after show, as the caller does it; the image info connect reads from
        // the pack is then handed to the dialog.
        dialog.setCurrentImageInfo(connect());
        dialog.setCurrentBoolean(true);
        return dialog;
    }

    private CurrentImageInfo connect() throws Exception {
        // connect runs on its own thread so waitUntil can keep pumping the main looper while it
        // runs.
        FutureTask<CurrentImageInfo> task = new FutureTask<>(() -> CH573OTAManager.getInstance().connect(host, MAC));
        new Thread(task).start();
        waitUntil(task::isDone);
        // get rethrows a failed connect as an ExecutionException, which fails the test.
        return task.get();
    }

    /** Serves the firmware file and a firmware list naming it; returns what the app reads from the list. */
    private DeviceUpdateDataAnalysis serve(String name, byte[] file) throws Exception {
        String url = StandInDownloadServer.put("/firmware/" + name, file);
        String list = StandInDownloadServer.put("/firmware/list.json", StandInFirmware.list("1.0.0.2", url, "3"));
        Downloader.getInstance().downloadInfoForUpdate(list, "3");
        // The URL check proves the downloader read this list and not an earlier one.
        waitUntil(() -> Downloader.getInstance().getDeviceForUpdate() != null);
        assertEquals(url, Downloader.getInstance().getDeviceForUpdate().url);
        return Downloader.getInstance().getDeviceForUpdate();
    }

    /**
     * Adapts the two setter references to OTASDKUtils's listener interface.
     */
    private static OTASDKUtils.UpdateListener listener(FloatSetter process, IntSetter error) {
        return new OTASDKUtils.UpdateListener() {
            @Override
            public void onProcess(float value) {
                process.set(value);
            }

            @Override
            public void onError(int errorCode) {
                error.set(errorCode);
            }
        };
    }

    private interface FloatSetter {
        void set(float value);
    }

    private interface IntSetter {
        void set(int value);
    }

    /** From the first program frame to the last, the dialog's clock runs a second a step: in all well past its 50 s. */
    private void overASlowLink(android.app.DialogFragment dialog) {
        waitUntil(() -> programmed > 0);
        // A one-second step per round moves the looper clock far ahead of the slow frames while
        // the image is still being written.
        waitUntil(Duration.ofSeconds(1), () -> Arrays.equals(image, Arrays.copyOfRange(pack.flash, ADDRESS, ADDRESS + image.length)));
        View done = dialog.getDialog().findViewById(R.id.ota_button_text_view);
        View retry = dialog.getDialog().findViewById(R.id.linear_button);
        // Either button ends the wait; the title check then fails if the retry row showed instead
        // of success.
        waitUntil(() -> done.getVisibility() == View.VISIBLE || retry.getVisibility() == View.VISIBLE);
        TextView title = dialog.getDialog().findViewById(R.id.ota_title);
        assertEquals(app.getString(R.string.update_successed), title.getText().toString());
    }

    private void waitForTitle(android.app.DialogFragment dialog, int text) {
        waitUntil(() -> dialog.getDialog() != null);
        // The title view is looked up once; the next wait polls its text.
        TextView title = dialog.getDialog().findViewById(R.id.ota_title);
        String wanted = app.getString(text);
        waitUntil(() -> title.getText().toString().equals(wanted));
    }

    private void assertFlashHoldsImage() {
        assertArrayEquals(image, Arrays.copyOfRange(pack.flash, ADDRESS, ADDRESS + image.length));
    }

    private static void waitUntil(BooleanSupplier done) {
        waitUntil(Duration.ofMillis(10), done);
    }

    /** Runs the main looper, step by step, alongside the download and transfer threads until done holds. */
    private static void waitUntil(Duration step, BooleanSupplier done) {
        // A 60 s real-time limit for each wait.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // step of looper time per round against a 10 ms real sleep, so the transfer threads
            // get time to run.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            sleep(10);
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
