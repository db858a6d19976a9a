/*
 * The air between the phone and the stand-in battery packs, on Robolectric's Bluetooth stack:
 * every pack advertises to the scans the app has running, and a connectGatt to a pack's address
 * reaches that pack.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * start() adds packs and begins one advertising loop, and stop() ends it and clears them. Each
 * round rebuilds every pack's result, so changes to a pack's name, scan record or RSSI show by the
 * next round.
 */
public final class StandInAir {
    public static final long ADVERTISING_INTERVAL_MS = 500;

    private static final List<StandInPack> packs = new ArrayList<>();
    private static BluetoothAdapter adapter;
    private static Handler handler;

    private StandInAir() {
    }

    /** Puts the packs on the air; they advertise every ADVERTISING_INTERVAL_MS on the main looper. */
    public static void start(Context context, StandInPack... newPacks) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (StandInPack pack : newPacks) {
            packs.add(pack);
            shadowOf(adapter.getRemoteDevice(pack.mac)).setGattConnectionInterceptor(pack::onNewGattConnection);
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.post(StandInAir::advertise);
        }
    }

    public static void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        packs.clear();
    }

    private static void advertise() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
            for (StandInPack pack : new ArrayList<>(packs)) {
                BluetoothDevice device = adapter.getRemoteDevice(pack.mac);
                shadowOf(device).setName(pack.deviceName());
                ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(pack.scanRecord()),
                        pack.rssi, SystemClock.elapsedRealtimeNanos());
                for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowScanner.getActiveScans())) {
                    if (scan.scanCallback() != null && matches(scan.scanFilters(), result)) {
                        // This stub always reports CALLBACK_TYPE_ALL_MATCHES through onScanResult,
                        // whereas Android follows the scan's callback type and report delay.
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
        }
        handler.postDelayed(StandInAir::advertise, ADVERTISING_INTERVAL_MS);
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }
}
