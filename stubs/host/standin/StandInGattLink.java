/*
 * One GATT connection between the phone (the app's BluetoothGatt under Robolectric) and a
 * stand-in battery pack. It sits between Robolectric's BluetoothGatt shadow and the app's
 * callback: the pack's services see every write and read, and the pack's notifications reach the
 * app as characteristic changes, each on the main looper as a real radio would deliver them.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInGattLink {
    private final StandInPack pack;
    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final Map<UUID, StandInService> owners = new HashMap<>();
    private boolean connected;

    StandInGattLink(StandInPack pack, BluetoothGatt gatt) {
        this.pack = pack;
        this.gatt = gatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        this.app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Wire());
        for (StandInService standInService : pack.services()) {
            BluetoothGattService service = standInService.create();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                owners.put(characteristic.getUuid(), standInService);
                shadowGatt.allowCharacteristicNotification(characteristic);
            }
            shadowGatt.addDiscoverableService(service);
        }
        air.post(() -> {
            connected = true;
            shadowGatt.notifyConnection(pack.mac);
        });
    }

    /** The pack sends value on characteristic as a notification. */
    public void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        air.post(() -> {
            if (connected) {
                characteristic.setValue(value);
                app.onCharacteristicChanged(gatt, characteristic);
            }
        });
    }

    /** The pack drops the connection (e.g. to reboot). */
    public void disconnect() {
        air.post(() -> {
            if (connected) {
                shadowOf(gatt).notifyDisconnection(pack.mac);
            }
        });
    }

    private class Wire extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
                connected = false;
                pack.onDisconnected(StandInGattLink.this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Robolectric calls this inside the app's writeCharacteristic; the radio answers later,
            // ahead of what the pack sends or does next
            air.post(() -> app.onCharacteristicWrite(g, characteristic, status));
            StandInService owner = owners.get(characteristic.getUuid());
            if (owner != null && connected) {
                owner.onWrite(StandInGattLink.this, characteristic, characteristic.getValue().clone());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            StandInService owner = owners.get(characteristic.getUuid());
            byte[] value = owner == null || !connected ? null : owner.onRead(StandInGattLink.this, characteristic);
            if (value != null) {
                characteristic.setValue(value);
            }
            app.onCharacteristicRead(g, characteristic, status);
        }
    }
}
