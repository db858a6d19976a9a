/*
 * Runs the battery detail screen as a user reaches it: a pack is broadcast by StandInAir, the scan
 * screen hears it, and its row is tapped. The resulting intent is then used to build
 * AlvaTorActivity. Time moves only when idle advances the paused main looper, so each test lets
 * the screen connect, read, write or give up by idling a chosen number of seconds. Test state is
 * shared across helpers. onAir keeps each pack broadcast once per test, and vibration sets the
 * scan screen's switch before the row is tapped. away makes packs built by pack() refuse new
 * connections, which is how a pack is put out of reach. The pack's fields act as its memory, so
 * tests set them before opening the screen and read them after a write.
 */
package com.alvator.alvator.deviceActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.MainActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.database.DeviceData;
import com.alvator.alvator.item.BleScanListViewItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInAir;
import standin.StandInGattLink;
import standin.StandInPack;
import standin.StandInPhoneApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class AlvaTorActivityTest {
    /**
     * JUnit makes a new instance per test, so this set starts empty each time.
     */
    private final Set<StandInPack> onAir = new HashSet<>();
    /**
     * Kept so a test can pause, stop and restart the screen.
     */
    private ActivityController<AlvaTorActivity> screenController;
    private AlvaTorActivity screen;
    private boolean vibration = true; // the scan screen's drawer switch
    private boolean away; // the packs from pack() take no new connection

    @After
    public void tearDown() {
        // The screen is finished and the looper idled so its leaving work runs before StandInAir
        // stops broadcasting.
        if (screen != null && !screen.isFinishing()) {
            screen.finish();
        }
        idle(1);
        StandInAir.stop();
    }

    @Test
    public void showsThePackOverviewAsTheStandInHoldsIt() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:34:5A", "Falcon 6S");
        // The four version numbers are shown joined by dots.
        pack.main.version = new int[]{2, 1, 0, 7};
        pack.main.oemName = "Skyward";
        pack.temperature = 31;
        open(pack);

        assertEquals("LiPo 6S 5000mAh", text(R.id.type_tv));
        assertEquals("80%", text(R.id.electricity_tv));
        assertEquals("Skyward", text(R.id.manufacturer_title));
        assertEquals("2.1.0.7", text(R.id.firmware_version_value));
        assertEquals("B3A73CE52A1", text(R.id.u_id_value)); // bytes 12,34,56,78,9,10,11,3 joined, in hex
        assertEquals("2C", text(R.id.charge_rate_value));
        assertEquals("12cyc", text(R.id.cycles_value));
        assertEquals("30", text(R.id.activated_day_value));
        // 31 °C is 87.8 °F, shown as 87, so the fraction is cut off.
        assertEquals("31℃/87℉", text(R.id.temperature_value));
        assertEquals("4.20V / cell", text(R.id.full_charge_voltage_value));
        assertEquals("Medium", text(R.id.shaking_sensitivity_value));
        // The progress indicator is hidden once loading is done.
        assertEquals(View.GONE, screen.findViewById(R.id.wait_progress).getVisibility());

        click(R.id.nav_refresh);
        // The drawer switch is on by default, so refreshing vibrates.
        assertTrue(vibrating());
    }

    @Test
    public void showsTheUniqueIdWhateverItsBytes() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:16", "Falcon 6S");
        // Values over 127 are negative as Java bytes; the expected ID reads them as 200, 134, 156
        // and 178, so each byte must be taken as unsigned.
        pack.main.uniqueID = new byte[]{(byte) 200, (byte) 134, (byte) 156, (byte) 178, 109, 110, 111, 103};
        open(pack);

        assertEquals("2A614B5A3FC9368B4B7F", text(R.id.u_id_value)); // 200134156178109110111103 in hex
    }

    @Test
    public void connectionAttemptsToAPackOutOfRangeCloseTheirClients() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:27", "Falcon 6S") {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                // out of range: the connection never comes up
            }
        };
        // Twenty seconds lets the screen make several connection attempts.
        open(pack, 20);

        BluetoothAdapter adapter = screen.getSystemService(BluetoothManager.class).getAdapter();
        List<BluetoothGatt> clients = shadowOf(adapter.getRemoteDevice(pack.mac)).getBluetoothGatts();
        // More than one client means the screen retried.
        assertTrue(clients.size() > 1);
        // Every client but the last must be closed; the last may still be waiting.
        for (BluetoothGatt dropped : clients.subList(0, clients.size() - 1)) {
            assertTrue(shadowOf(dropped).isClosed());
        }
    }

    @Test
    public void aLaterVisitShowsTheStoredRowBeforeThePackAnswers() throws InterruptedException {
        StandInPack pack = new StandInPack("C4:7F:0E:12:35:05", "Falcon 6S");
        pack.main.oemName = "Skyward";
        // The first visit's intent is kept to open the second visit the same way.
        Intent visit = open(pack);
        screen.finish();
        idle(1);
        // Polls for up to 40 × 50 ms = 2 s for the stored row.
        for (int i = 0; i < 40 && LitePal.where("deviceMAC = ?", pack.mac).find(DeviceData.class).isEmpty(); i++) {
            Thread.sleep(50); // the screen stores its row on a thread of its own
        }

        // No idling after setup, so the pack cannot have answered yet; the values must come from
        // the stored row.
        screen = Robolectric.buildActivity(AlvaTorActivity.class, visit).setup().get();
        assertEquals("LiPo 6S 5000mAh", text(R.id.type_tv));
        assertEquals("Skyward", text(R.id.manufacturer_title));
        assertEquals("1.0.2.3", text(R.id.firmware_version_value));
        assertEquals("4.20V / cell", text(R.id.full_charge_voltage_value));
    }

    @Test
    public void showsCellVoltagesWithHighestAndLowestMarked() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:34:6B", "Heron 4S");
        pack.carrierID = 4;
        pack.cells = 4;
        // Millivolts per cell; the unused slots are zero.
        pack.main.cellVoltages = new int[]{3950, 3987, 3902, 3961, 0, 0, 0, 0};
        open(pack);

        // 3950 + 3987 + 3902 + 3961 = 15800 mV, shown with three decimals.
        assertEquals("15.800V", text(R.id.cell_total_t_v));
        View cells = screen.findViewById(R.id.cells_r_v);
        String[] shown = new String[4];
        int[] art = new int[4];
        for (int i = 0; i < 4; i++) {
            View tile = ((ViewGroup) cells).getChildAt(i);
            shown[i] = ((TextView) tile.findViewById(R.id.sort_t_v)).getText() + " "
                    + ((TextView) tile.findViewById(R.id.value_t_v)).getText();
            // The resource ID the tile's background was inflated from identifies the cell art.
            art[i] = shadowOf(tile.findViewById(R.id.cells_l_l).getBackground()).getCreatedFromResId();
        }
        assertArrayEquals(new String[]{"01 3.950V", "02 3.987V", "03 3.902V", "04 3.961V"}, shown);
        // 3987 is the highest and 3902 the lowest; the other cells get the middle art.
        assertArrayEquals(new int[]{R.drawable.ic_cell_m, R.drawable.ic_cell_h, R.drawable.ic_cell_l, R.drawable.ic_cell_m}, art);
    }

    @Test
    public void showsErrorRecordsAndTheirDetails() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:34:7C", "Wren 2S");
        pack.carrierID = 5;
        pack.cells = 2;
        pack.main.errorRecords.clear();
        // Each record is {cycle count, bit flags}.
        pack.main.errorRecords.add(new long[]{5, 1L << 1 | 1L << 39}); // cell 1 over-discharged, overheat
        pack.main.errorRecords.add(new long[]{9, 1L << 2}); // cell 2 overcharged
        pack.main.errorRecords.add(new long[]{14, 1L << 38}); // overcold
        open(pack);

        assertEquals("3", text(R.id.total_records_tv));
        ListView records = screen.findViewById(R.id.exception_lv);
        // The record list is shown only after its row is tapped.
        screen.findViewById(R.id.exception_r_l).performClick();
        assertEquals(View.VISIBLE, records.getVisibility());
        // The label depends on which kinds of flags are set: both voltage and temperature, voltage
        // only, or temperature only.
        assertEquals("1. 5cyc: Abnormal voltage and temperature", records.getAdapter().getItem(0));
        assertEquals("2. 9cyc: Voltage exception", records.getAdapter().getItem(1));
        assertEquals("3. 14cyc: Temperature exception", records.getAdapter().getItem(2));

        // Position 1 is the second record, cycle 9.
        records.performItemClick(null, 1, 1);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Error details", ((TextView) details.findViewById(R.id.confirm_title)).getText().toString());
        // The details give the record's ordinal and cycle, then each fault with its cell number:
        // bit 2 reads as overcharge on cell 2.
        assertEquals("\n2nd. 9cyc\n\nOvercharge: 2",
                ((TextView) details.findViewById(R.id.tips_content)).getText().toString());
    }

    @Test
    public void savesParametersNameAndKeywordOnceTheBatteryIsShaken() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:34:8D", "Falcon 6S");
        pack.main.fullChargeVoltage = 4220;
        pack.main.userFullChargeVoltage = 4220;
        open(pack);

        click(R.id.full_charge_voltage_r_l);
        pick(0); // 4.02 V, the lowest offered: 4.22 V - 0.2 V
        click(R.id.shaking_sensitivity_r_l);
        pick(0);
        ((EditText) screen.findViewById(R.id.name_e_t)).setText("Kite");
        ((EditText) screen.findViewById(R.id.filter_e_t)).setText("K1te");
        click(R.id.nav_save);
        idle(3);
        // The write waits for the pack to be shaken, so three seconds in, nothing has changed.
        assertEquals("Falcon 6S", pack.name); // nothing is sent before the shake
        pack.shake = true;
        // Once shaken, eight seconds let the write complete.
        idle(8);

        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(4020, pack.main.userFullChargeVoltage);
        // The first sensitivity choice is stored as 0 and is shown as "High" on the next visit.
        assertEquals(0, pack.main.sensitivity);
        assertEquals("Kite", pack.name);
        assertEquals("K1te", pack.filterValue);

        screen.finish();
        idle(1);
        // The pack is already in onAir, so it is not broadcast a second time.
        open(pack);
        assertEquals("Kite", text(R.id.name_e_t));
        assertEquals("K1te", text(R.id.filter_e_t));
        assertEquals("4.02V / cell", text(R.id.full_charge_voltage_value));
        assertEquals("High", text(R.id.shaking_sensitivity_value));
    }

    @Test
    public void saveTellsWhatIsMissingAndSendsNothingWithoutAShake() {
        StandInPack pack = new StandInPack("C4:7F:0E:12:34:9E", "Falcon 6S");
        open(pack);
        EditText name = screen.findViewById(R.id.name_e_t);
        EditText filter = screen.findViewById(R.id.filter_e_t);

        filter.setText("");
        // The keyword is checked first, then whether the name is empty, then the name's length.
        click(R.id.nav_save);
        assertEquals("The keyword filter must not be empty", ShadowToast.getTextOfLatestToast());
        filter.setText("B-ar");
        // An input filter drops the hyphen as it is typed.
        assertEquals("Bar", filter.getText().toString()); // only letters and digits stay
        name.setText("");
        click(R.id.nav_save);
        assertEquals("A name is required", ShadowToast.getTextOfLatestToast());
        name.setText("Falcon 6S with a long name");
        click(R.id.nav_save);
        // "Falcon 6S with a long name" is 26 bytes, over the 16-byte limit.
        assertEquals("The name is longer than 16 bytes", ShadowToast.getTextOfLatestToast());

        name.setText("Kite");
        click(R.id.nav_save);
        // All fields are valid, but without a shake nothing is sent even after 12 seconds.
        idle(12);
        assertEquals("Falcon 6S", pack.name);
        // The pack keeps its own keyword, not the "Bar" typed above.
        assertEquals("BAir", pack.filterValue);
    }

    @Test
    public void deepSleepSwitchSetsAndClearsTheTransportationMode() {
        // Built through pack() so that away can cut it off later.
        StandInPack pack = pack("C4:7F:0E:12:34:AF", "Falcon 6S");
        open(pack);
        pack.shake = true;

        click(R.id.deep_sleep_mode);
        // the shaken pack is found and asked; the user leaves the app while the waiting dialog is up, and comes back
        for (int i = 0; i < 50 && screen.getSupportFragmentManager().findFragmentByTag("WaitingDialog") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("WaitingDialog").isResumed());
        // Leaving and returning while the dialog is up must not lose the result: the mode is set
        // and the toast is shown.
        screenController.pause().stop();
        idle(5);
        screenController.restart().resume();
        assertTrue(pack.transportation);
        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        // Saving is disabled while transportation mode is on, and enabled again once it is
        // cleared.
        assertFalse(screen.findViewById(R.id.nav_save).isEnabled());

        // Reset so the next toast check cannot pass on the earlier toast.
        ShadowToast.reset();
        click(R.id.deep_sleep_mode);
        idle(5);
        assertFalse(pack.transportation);
        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.nav_save).isEnabled());

        away = true; // shaken, but out of reach when the write goes out
        click(R.id.deep_sleep_mode);
        idle(22);
        assertEquals("Failed to send", ShadowToast.getTextOfLatestToast());
        // After a failed write the switch returns to off.
        assertFalse(((Switch) screen.findViewById(R.id.deep_sleep_mode)).isChecked());
        away = false;
        // Twenty-five more seconds with the pack back in reach show that the screen does not
        // retry.
        idle(25);
        assertFalse(pack.transportation); // turning the switch back sent nothing
        assertFalse(((Switch) screen.findViewById(R.id.deep_sleep_mode)).isChecked());
    }

    @Test
    public void leavingDisconnectsFromThePack() {
        // An array so the anonymous subclass can count disconnects.
        int[] disconnects = {0};
        StandInPack pack = new StandInPack("C4:7F:0E:12:34:B0", "Falcon 6S") {
            @Override
            public void onDisconnected(StandInGattLink link) {
                disconnects[0]++;
            }
        };
        vibration = false;
        // Zero seconds of idling so the screen is still loading when the user leaves.
        open(pack, 0);
        idle(1); // connected, still loading
        assertTrue(BleMessage.getInstance().isConnected());

        click(R.id.back);
        // With the drawer switch off, leaving does not vibrate.
        assertFalse(vibrating());
        idle(1);
        assertTrue(screen.isFinishing());
        // Exactly one disconnect, and the shared BleMessage reports no connection.
        assertEquals(1, disconnects[0]);
        assertFalse(BleMessage.getInstance().isConnected());
    }

    @Test
    public void pluginPackIsInitialisedThroughItsSheet() {
        // Carrier 5 with 2 cells; initStatus true brings up the initialisation sheet as the latest
        // dialog.
        StandInPack pack = plugin("C4:7F:0E:12:34:C1", 5, 2);
        pack.initStatus = true;
        // a 2S pack set up before: its cells are stored as "2S"
        RuntimeEnvironment.getApplication().getSharedPreferences("PluginSet", 0).edit().putString("cells", "2S").apply();
        open(pack);

        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.chemistry_v).performClick();
        pick(2); // LiIon 4.10V
        sheet.findViewById(R.id.cells_v).performClick();
        pick(0);
        assertEquals("2S", ((TextView) sheet.findViewById(R.id.cells_value)).getText().toString());
        ((EditText) sheet.findViewById(R.id.manufacturer_e_t)).setText("Tern");
        EditText capacity = sheet.findViewById(R.id.capacity_e_t);
        EditText password = sheet.findViewById(R.id.password_e_t);
        capacity.setText("");
        password.setText("87654321");
        sheet.findViewById(R.id.save_button).performClick();
        // An empty capacity field is rejected before the password length is checked.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        capacity.setText("2200");
        password.setText("8765432");
        sheet.findViewById(R.id.save_button).performClick();
        // Seven characters is one short of the minimum.
        assertEquals("The password must be at least 8 characters", ShadowToast.getTextOfLatestToast());
        password.setText("87654321");
        sheet.findViewById(R.id.save_button).performClick();
        idle(5);

        assertEquals("Initialization successful", ShadowToast.getTextOfLatestToast());
        assertFalse(pack.initStatus);
        assertEquals(2, pack.batteryType);
        // The 2200 entered is stored as 220, a tenth.
        assertEquals(220, pack.capacity);
        assertEquals("Tern", pack.main.oemName);
        assertEquals("87654321", pack.main.password);
        // The chosen chemistry, 4.10 V, sets the full-charge voltage to 4100 mV; the storage
        // voltage, 3700 mV, is set without being entered on the sheet.
        assertEquals(4100, pack.main.userFullChargeVoltage);
        assertEquals(3700, pack.main.userStorageVoltage);
    }

    @Test
    public void pluginCellVoltagesAreCalibratedOnceItsButtonIsPressed() {
        StandInPack pack = plugin("C4:7F:0E:12:34:D2", 3, 6);
        open(pack);

        click(R.id.calibration_r_l);
        ListView cells = screen.findViewById(R.id.calibration_setting_lv);
        // One row per cell, six here.
        assertEquals(6, cells.getAdapter().getCount());
        EditText second = cells.getAdapter().getView(1, null, cells).findViewById(R.id.value);
        assertEquals("4.123", second.getText().toString());
        // 4.13 V against the 4.123 V read is +7 mV, the offset expected for the second cell.
        second.setText("4.13");
        click(R.id.save_custom);
        // The write waits until the pack's button is pressed.
        pack.connectStatus = true; // the pack's button
        idle(6);

        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{0, 7, 0, 0, 0, 0, 0, 0}, pack.main.calibration); // 4.087 V (cell 5) stays 4087 mV

        away = true; // pressed, but out of reach when the write goes out
        second.setText("4.14");
        click(R.id.save_custom);
        idle(22);
        assertEquals("Failed to send", ShadowToast.getTextOfLatestToast());
        away = false;
        idle(25);
        // The second cell keeps 7, because the failed 4.14 V write was dropped.
        assertEquals(7, pack.main.calibration[1]); // the failed write is not sent later
    }

    @Test
    public void pluginCalibrationIsRestoredToFactory() {
        StandInPack pack = plugin("C4:7F:0E:12:34:E3", 3, 6);
        // A nonzero offset, so the restore has something visible to clear.
        pack.main.calibration[0] = 12;
        open(pack);

        click(R.id.restore_factory);
        pack.connectStatus = true;
        idle(6);

        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        // new int[8] is all zeros: every offset is cleared.
        assertArrayEquals(new int[8], pack.main.calibration);
    }

    @Test
    public void pluginResetNeedsThePacksPassword() {
        StandInPack pack = plugin("C4:7F:0E:12:34:F4", 3, 6);
        open(pack);
        click(R.id.reset_r_l);
        EditText password = screen.findViewById(R.id.password_e_t);
        pack.connectStatus = true;

        password.setText("11112222");
        // A wrong password leaves the pack uninitialised and the screen open.
        click(R.id.reset_t_v);
        idle(6);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(pack.initStatus);
        assertFalse(screen.isFinishing());

        password.setText("12345678");
        click(R.id.reset_t_v);
        idle(6);
        assertEquals("Reset successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(pack.initStatus);
        // The right password sets initStatus again and closes the screen.
        assertTrue(screen.isFinishing());
    }

    /** A stand-in pack that takes no new connection while away is set. */
    private StandInPack pack(String mac, String name) {
        // Overrides the connection hook and passes it on only while away is false.
        return new StandInPack(mac, name) {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                if (!away) {
                    super.onNewGattConnection(gatt);
                }
            }
        };
    }

    private StandInPack plugin(String mac, int carrierID, int cells) {
        // Built through pack() so away applies. It is named by its cell count, e.g. "Plug 6S", and
        // given assemblyProperties 1 and the carrier and cell count passed in.
        StandInPack pack = pack(mac, "Plug " + cells + "S");
        pack.assemblyProperties = 1;
        pack.carrierID = carrierID;
        pack.cells = cells;
        return pack;
    }

    private Intent open(StandInPack pack) {
        // Ten seconds is enough for a pack in reach to be connected and read.
        return open(pack, 10);
    }

    /** Opens the screen as the app does: the scan screen hears the pack on the air and its row is tapped. */
    private Intent open(StandInPack pack, int seconds) {
        // add returns false for a pack already broadcast, so reopening it does not start a second
        // broadcast.
        if (onAir.add(pack)) {
            StandInAir.start(RuntimeEnvironment.getApplication(), pack);
        }
        // Location and storage permissions are granted before the scan screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> scanScreen = Robolectric.buildActivity(MainActivity.class).setup();
        ((Switch) scanScreen.get().findViewById(R.id.shock_switch)).setChecked(vibration);
        // One second for the scan to hear the pack.
        idle(1);
        ListView rows = scanScreen.get().findViewById(R.id.ble_scan_list_view);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by MAC; if none matches, no activity is started and the intent
            // below is null.
            if (((BleScanListViewItem) rows.getItemAtPosition(i)).getBleMAC().equals(pack.mac)) {
                rows.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(scanScreen.get()).getNextStartedActivity();
        // Pausing the scan screen is what leaving it would do.
        scanScreen.pause();
        // setup takes the screen through create, start and resume.
        screen = (screenController = Robolectric.buildActivity(AlvaTorActivity.class, intent).setup()).get();
        idle(seconds);
        return intent;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) screen.getSystemService(Vibrator.class)).isVibrating();
    }

    private void pick(int position) {
        // Sets the wheel in the latest dialog and confirms it, as a user would.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelPicker) dialog.findViewById(R.id.value)).setSelectedItemPosition(position);
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward, running every task due in that span;
        // background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
