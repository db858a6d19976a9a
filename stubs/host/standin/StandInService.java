/*
 * One GATT service of a stand-in battery pack: what the pack offers, and how it answers the
 * phone's writes and reads on it.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

public interface StandInService {
    /** A fresh copy of the service for a new connection. */
    BluetoothGattService create();

    /** The phone wrote value to characteristic; answers go out through link.notify. */
    void onWrite(StandInGattLink link, BluetoothGattCharacteristic characteristic, byte[] value);

    /** The value the phone reads from characteristic now, or null to leave it as it is. */
    byte[] onRead(StandInGattLink link, BluetoothGattCharacteristic characteristic);
}
