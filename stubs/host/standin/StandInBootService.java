/*
 * The boot service of a stand-in battery pack in boot mode (service BAA0, characteristic BAA1),
 * as the app's IAP frames (util/ble/CommandUtil) and boot info read (ble/BleGattCallback) use
 * it: the phone writes a frame, then reads BAA1. The INFO request (0x84) is answered with the
 * pack's boot info; erase (0x81), program (0x80), verify (0x85) and end (0x83) are applied to the
 * pack's flash and answered with a status byte, 0 done, 1 refused. After END the pack runs the
 * image erased and programmed on this link and reports its version, the image's first four bytes.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.UUID;

public class StandInBootService implements StandInService {
    public static final UUID SERVICE = UUID.fromString("0000baa0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000baa1-0000-1000-8000-00805f9b34fb");

    private final StandInPack pack;
    private byte[] answer = {1};
    /** Where this link's erase began, the image's start in the flash; -1 before any erase. */
    private int imageStart = -1;

    public StandInBootService(StandInPack pack) {
        this.pack = pack;
    }

    @Override
    public BluetoothGattService create() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        return service;
    }

    @Override
    public void onWrite(StandInGattLink link, BluetoothGattCharacteristic characteristic, byte[] frame) {
        if ((frame[0] & 0xFF) == 0x84) {
            // boot info: image type, offset LE, erase block size LE, 0x85 supported, appID
            answer = new byte[]{(byte) pack.bootImage, (byte) pack.bootOffset, (byte) (pack.bootOffset >> 8),
                    (byte) (pack.bootOffset >> 16), (byte) (pack.bootOffset >> 24), (byte) pack.blockSize,
                    (byte) (pack.blockSize >> 8), 1, (byte) pack.carrierID};
            return;
        }
        boolean done = frame.length >= 4;
        // frames 0x80, 0x81 and 0x85 carry the flash address in 16-byte units at bytes 2-3
        int at = done ? ((frame[3] & 0xFF) << 8 | (frame[2] & 0xFF)) * 16 - pack.flashBase : 0;
        switch (frame[0] & 0xFF) {
            case 0x81: // erase blocks (bytes 4-5) from at
                int length = done ? ((frame[5] & 0xFF) << 8 | (frame[4] & 0xFF)) * pack.blockSize : 0;
                done = fits(at, length);
                if (done) {
                    Arrays.fill(pack.flash, at, at + length, (byte) 0xFF);
                    imageStart = at;
                }
                break;
            case 0x80: // program the data bytes (count at byte 1) from byte 4; like flash, it only clears bits
                int count = frame[1] & 0xFF;
                done = frame.length >= 4 + count && fits(at, count);
                for (int i = 0; done && i < count; i++) {
                    pack.flash[at + i] &= frame[4 + i];
                }
                break;
            case 0x85: // the flash's sum as little-endian 32-bit words must match
                int size = le32(frame, 4);
                done = frame.length >= 12 && fits(at, size);
                int sum = 0;
                for (int i = 0; done && i + 3 < size; i += 4) {
                    sum += le32(pack.flash, at + i);
                }
                done = done && sum == le32(frame, 8);
                break;
            case 0x83: // end: the pack leaves boot mode and restarts, which drops the link
                pack.bootMode = false;
                if (imageStart >= 0) {
                    pack.main.version = new int[]{pack.flash[imageStart] & 0xFF, pack.flash[imageStart + 1] & 0xFF,
                            pack.flash[imageStart + 2] & 0xFF, pack.flash[imageStart + 3] & 0xFF};
                }
                link.disconnect();
                done = true;
                break;
            default:
                done = false;
        }
        answer = new byte[]{(byte) (done ? 0 : 1)};
    }

    @Override
    public byte[] onRead(StandInGattLink link, BluetoothGattCharacteristic characteristic) {
        return answer;
    }

    private boolean fits(int at, int length) {
        return at >= 0 && length >= 0 && at + length <= pack.flash.length;
    }

    private static int le32(byte[] bytes, int at) {
        return at + 4 > bytes.length ? 0 : (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8
                | (bytes[at + 2] & 0xFF) << 16 | (bytes[at + 3] & 0xFF) << 24;
    }
}
