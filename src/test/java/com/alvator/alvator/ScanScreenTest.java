/*
 * Drives the scan screen (MainActivity) under Robolectric against packs that StandInAir puts on
 * the air, and checks which rows the list shows, what each row says, and how sort, keyword filter,
 * drawer switches, permission answers and a tap on a pack act on BleMessage's shared model. Each
 * test opens the screen through open(), which grants permissions and starts the air first.
 * restart() then stands for a later start of the app. idle() moves the main looper on after each
 * step so that queued scan results and dialogs are handled before anything is asserted.
 */
package com.alvator.alvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.util.SetModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInAir;
import standin.StandInPack;
import standin.StandInPhoneApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class ScanScreenTest {
    /**
     * The three permissions the screen asks for together; the grant-result arrays passed to
     * onRequestPermissionsResult give one entry per permission, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BleMessage is a single instance shared by every test in the process, so setUp resets its
     * model and scan results by hand.
     */
    private final BleMessage bleMessage = BleMessage.getInstance();
    private ActivityController<MainActivity> controller;
    private StandInPack falcon;
    private StandInPack heron;

    /**
     * Runs before each test, so one test's settings or listed packs cannot show up in the next.
     */
    @Before
    public void setUp() {
        // A new process starts with SetModel's defaults and no scan results.
        bleMessage.setModel = new SetModel();
        bleMessage.bleScanListViewItemListNew.clear();
        falcon = new StandInPack("C4:7F:0E:12:34:5A", "Falcon 6S");
        heron = new StandInPack("C4:7F:0E:12:34:6B", "Heron 4S");
        // Heron gets non-default values throughout, so that each figure asserted below can only
        // have come from this pack's advertisement.
        heron.percentage = 45;
        heron.cells = 4;
        heron.capacity = 220;
        heron.voltage = 1580;
        heron.temperature = 31;
        heron.carrierID = 4;
        heron.filterValue = "Shop";
        heron.workingStatus = 1;
        heron.transportation = true;
    }

    /**
     * Destroys the screen before stopping the air, so the next test starts with no screen open and
     * no packs advertising.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandInAir.stop();
    }

    /**
     * Permissions are granted before the screen is built, because the screen checks them while it
     * starts; with granted false, the screen meets them ungranted and asks for them.
     */
    private MainActivity open(boolean granted, StandInPack... packs) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        StandInAir.start(app, packs);
        return restart();
    }

    /** Closes the scan screen (if open) and opens a new one, as a new start of the app does. */
    private MainActivity restart() {
        // setModel is reset only when a screen was already open, so the settings a test checks
        // after restart() (sort, keyword switch) must come back from what the app stored, not from
        // the in-memory model.
        if (controller != null) {
            controller.pause().stop().destroy();
            bleMessage.setModel = new SetModel();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Moves the main looper's clock on by two seconds and runs everything posted up to then, such
     * as scan results and delayed UI updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** The name in each row, top to bottom. */
    private static List<String> names(MainActivity activity) {
        ListView list = activity.findViewById(R.id.ble_scan_list_view);
        List<String> names = new ArrayList<>();
        // getView is called with no view to reuse, so each row is built fresh from the adapter's
        // current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.name_t_v));
        }
        return names;
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.ble_scan_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Using the position as the item id as well, this reaches the list's OnItemClickListener just
     * as a finger tap would.
     */
    private static void tap(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void scanListsThePacksWithTheirAdvertisedValues() {
        // Both packs are on the air with permissions granted: the screen counts two, keeps its
        // loading animation on and hides the message text.
        MainActivity activity = open(true, falcon, heron);

        assertEquals("2 pcs", ((TextView) activity.findViewById(R.id.pcs)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_image_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text).getVisibility());
        View concise = row(activity, 1);
        assertEquals("Heron 4S", text(concise, R.id.name_t_v));
        assertEquals("45", text(concise, R.id.percentage_t_v));
        // Heron advertises capacity 220 and 4 cells; the row reads "4S 2200mAh", so the shown
        // capacity is ten times the advertised value.
        assertEquals("LiPo 4S 2200mAh", text(concise, R.id.type_t_v));
        assertEquals("12 cyc", text(row(activity, 0), R.id.cyc_t_v));
        // The concise row's layout has no voltage view at all, so findViewById returns null.
        assertNull(concise.findViewById(R.id.voltage_t_v));

        // Tapping the detailed button clears conciseBool in the shared model, and the list is
        // rebuilt with the detailed row layout.
        activity.findViewById(R.id.detailed_r_l).performClick();
        assertFalse(bleMessage.setModel.conciseBool);
        View detailed = row(activity, 1);
        // The advertised voltage 1580 is shown in volts with two decimals: 1580 / 100 = 15.80.
        assertEquals("15.80V", text(detailed, R.id.voltage_t_v));
        // 31 °C converts to 87.8 °F, and the row shows 87, so the fraction is dropped rather than
        // rounded.
        assertEquals("31℃/87℉", text(detailed, R.id.temperature_t_v));
        // storage and transport: two state icons
        assertEquals(2, ((RecyclerView) detailed.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        activity.findViewById(R.id.concise_r_l).performClick();
        assertNull(row(activity, 1).findViewById(R.id.voltage_t_v));
    }

    @Test
    public void onlyBatteryAndBootModeNamesAreListed() {
        // A pack in boot mode is listed, while the pack whose mark is set to "BATTER" is not, even
        // though the screen sees it advertising.
        StandInPack boot = new StandInPack("C4:7F:0E:12:34:7C", "Boot pack");
        boot.bootMode = true;
        StandInPack stranger = new StandInPack("C4:7F:0E:12:34:8D", "Other");
        stranger.mark = "BATTER";
        MainActivity activity = open(true, falcon, boot, stranger);

        assertEquals(List.of("Falcon 6S", "Boot pack"), names(activity));
    }

    @Test
    public void uninitialisedPluginPackIsShownAsUnknown() {
        // A pack with assemblyProperties 1 and initStatus set is shown as not initialised: "!"
        // instead of a percentage, and the uninitialized and unknown_battery texts instead of name
        // and type.
        falcon.assemblyProperties = 1;
        falcon.initStatus = true;
        MainActivity activity = open(true, falcon);

        View concise = row(activity, 0);
        assertEquals("!", text(concise, R.id.percentage_t_v));
        assertEquals(activity.getString(R.string.uninitialized), text(concise, R.id.name_t_v));
        assertEquals(activity.getString(R.string.unknown_battery), text(concise, R.id.type_t_v));
        activity.findViewById(R.id.detailed_r_l).performClick();
        View detailed = row(activity, 0);
        // In this case the detailed row shows the voltage text in the temperature view and leaves
        // the voltage view empty.
        assertEquals("25.00V", text(detailed, R.id.temperature_t_v));
        assertEquals("", text(detailed, R.id.voltage_t_v));
    }

    @Test
    public void rationaleExplainsThenProceedsOrCancels() {
        // With a rationale due for fine location, opening the screen without permissions brings up
        // the explaining dialog before any request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity activity = open(false, falcon);

        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button makes the request with code 1, but no scan starts until the result
        // comes back granted.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(bleMessage.isScanning());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Grant results of 0 (PERMISSION_GRANTED) for all three permissions start the scan, and
        // the falcon gets listed.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0});
        idle();
        assertEquals(List.of("Falcon 6S"), names(activity));

        // After denying again, the restarted screen shows the rationale dialog again; its negative
        // button gives the permission_denied toast and no scan.
        shadowOf(app).denyPermissions(PERMISSIONS);
        restart();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(bleMessage.isScanning());
    }

    @Test
    public void refusedPermissionIsTold() {
        // No rationale is set here, so the request goes out as soon as the screen opens.
        MainActivity activity = open(false, falcon);
        // No rationale due: the permissions are asked for at once, with the fine-location group.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // A denial while no rationale is due counts as "never ask again": both the toast and the
        // screen's message text say permission_never_ask.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertEquals(activity.getString(R.string.permission_never_ask), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.permission_never_ask), ((TextView) activity.findViewById(R.id.text)).getText().toString());

        // With a rationale due, the same denial gives only the permission_denied toast; no scan
        // runs and the count stays at 0.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(bleMessage.isScanning());
        assertEquals("0 pcs", ((TextView) activity.findViewById(R.id.pcs)).getText().toString());
    }

    @Test
    public void sortByPowerReordersAndIsKept() {
        MainActivity activity = open(true, falcon, heron);
        assertEquals(List.of("Falcon 6S", "Heron 4S"), names(activity));

        // Sort entry 2 stores "power_ascending" in the model and puts heron (45%) ahead of the
        // falcon.
        tap(activity, R.id.list_sort_view, 2);
        assertEquals("power_ascending", bleMessage.setModel.sort);
        assertEquals(List.of("Heron 4S", "Falcon 6S"), names(activity));
        // Back to the scan order: the sort worked on a copy of the scan results.
        tap(activity, R.id.list_sort_view, 0);
        assertEquals(List.of("Falcon 6S", "Heron 4S"), names(activity));
        // The power sort is chosen again before restarting, so the restored screen must come back
        // with it.
        tap(activity, R.id.list_sort_view, 2);

        activity = restart();
        assertEquals("power_ascending", bleMessage.setModel.sort);
        assertEquals(List.of("Heron 4S", "Falcon 6S"), names(activity));
        // Raising heron to 95% moves it behind the falcon once the next scan results arrive, so
        // the sort is applied again to fresh advertisements, not only when it is chosen.
        heron.percentage = 95;
        idle();
        assertEquals(List.of("Falcon 6S", "Heron 4S"), names(activity));
        // Sort entry 1 turns the order around again, putting heron, now 95%, first.
        tap(activity, R.id.list_sort_view, 1);
        assertEquals(List.of("Heron 4S", "Falcon 6S"), names(activity));
    }

    @Test
    public void keywordFilterNarrowsAndIsKept() {
        MainActivity activity = open(true, falcon, heron);
        // The falcon's keyword matches the default one and the heron's is "Shop", so there are two
        // entries.
        ListView keywords = activity.findViewById(R.id.keyword_list_view);
        // SetModel's default keyword, then the ones the packs advertise, each once.
        assertEquals(2, keywords.getAdapter().getCount());

        ((Switch) activity.findViewById(R.id.keyword_filtering_switch)).setChecked(true);
        assertEquals(List.of("Falcon 6S"), names(activity));
        // With the filter on, the default keyword lets only the falcon through; choosing entry 1
        // ("Shop") lets only heron through, and the count follows the filtered list.
        tap(activity, R.id.keyword_list_view, 1);
        assertEquals(List.of("Heron 4S"), names(activity));
        assertEquals("1 pcs", ((TextView) activity.findViewById(R.id.pcs)).getText().toString());

        // Both the switch state and the chosen keyword come back after restart(), and the keyword
        // list still holds each keyword once.
        activity = restart();
        assertTrue(((Switch) activity.findViewById(R.id.keyword_filtering_switch)).isChecked());
        assertEquals(List.of("Heron 4S"), names(activity));
        assertEquals(2, ((ListView) activity.findViewById(R.id.keyword_list_view)).getAdapter().getCount());

        ((Switch) activity.findViewById(R.id.keyword_filtering_switch)).setChecked(false);
        assertEquals(List.of("Falcon 6S", "Heron 4S"), names(activity));
    }

    @Test
    public void drawerSwitchesSetTheModel() {
        // Each drawer switch writes its state straight into the shared model as soon as it
        // changes.
        MainActivity activity = open(true, falcon);
        ((Switch) activity.findViewById(R.id.beep_switch)).setChecked(true);
        ((Switch) activity.findViewById(R.id.shock_switch)).setChecked(false);

        assertTrue(bleMessage.setModel.beepBool);
        assertFalse(bleMessage.setModel.shockBool);
    }

    @Test
    public void tappingAPackOpensTheDeviceScreenWithItsExtras() {
        MainActivity activity = open(true, falcon, heron);
        // Tapping row 1 (heron) stops the scan before the device screen is started.
        tap(activity, R.id.ble_scan_list_view, 1);

        assertFalse(bleMessage.isScanning());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alvator.alvator.deviceActivity.AlvaTorActivity", intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(heron.mac, extras.getString("BLE_MAC"));
        // Name and filter value are trimmed before comparing, so padding around them in the extras
        // does not matter.
        assertEquals("Heron 4S", extras.getString("BLE_NAME").trim());
        assertEquals(4, extras.getInt("CARRIER_ID"));
        assertEquals(0, extras.getInt("ASSEMBLY_PROPERTIES"));
        assertEquals(2200, extras.getInt("CAPACITY"));
        assertEquals("Shop", extras.getString("FILTER_VALUE").trim());
        assertEquals(45, extras.getInt("ELECTRICITY"));
        // Heron keeps the default initStatus and assemblyProperties, which arrive as 0 in the
        // extras.
        assertEquals(0, extras.getInt("INIT_STATUS"));
        assertEquals(4, extras.getInt("CELL"));

        // Back from the device screen, with only the falcon on the air: a fresh scan runs.
        controller.pause();
        StandInAir.stop();
        StandInAir.start(app, falcon);
        controller.resume();
        idle();
        assertTrue(bleMessage.isScanning());
        assertEquals(List.of("Falcon 6S"), names(activity));
    }
}
