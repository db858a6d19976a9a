/*
 * The stand-in battery pack's main GATT service (a device stand-in): service 0000ba00 with the
 * characteristic ba01 (write + notify, with its CCCD; a read gives the pack's unique ID in bytes
 * 7..14). It answers each frame the app writes the way the app's ble/packet classes lay requests
 * out and read responses ([cmd][2-byte id][data], every byte XORed with the last octet of the
 * pack's MAC), from the pack's own state: the fields here and those of StandInPack. Queries are
 * answered from that state, set requests change it (status 0 = done, 1 = refused). Plugin writes
 * need the security privilege asked for earlier on the same connection; erasing the storage
 * info needs the second privilege and the pack's password. A boot mode request for the pack's
 * own model is answered, then the pack restarts into boot mode: it drops the link and offers its
 * boot service (StandInBootService) instead.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class StandInMainService implements StandInService {
    public static final UUID SERVICE = UUID.fromString("0000ba00-0000-1000-8000-00805f9b34fb");
    public static final UUID BA01 = UUID.fromString("0000ba01-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final StandInPack pack;

    /** Main/sub hardware version, main/sub software version. */
    public int[] version = {1, 0, 2, 3};
    /** Years since 2017 << 26 | month << 22 | day << 17 (2024-03-15). */
    public int productionDate = 7 << 26 | 3 << 22 | 15 << 17;
    /** Read as unsigned decimals and joined, then shown in hex. */
    public byte[] uniqueID = {12, 34, 56, 78, 9, 10, 11, 3};
    /** Cell voltages the pack measures, in mV; the first pack.cells count. */
    public int[] cellVoltages = {4101, 4123, 4098, 4110, 4087, 4105, 4112, 4093};
    /** Added to each measured cell by the voltage calibration, in mV. */
    public int[] calibration = new int[8];
    public int dischargingCurrent;
    public int chargingCurrent;
    public int activationHours = 30 * 24;
    /** Error records: {cycle number, 40 bits (cell n over-discharge 2n-1, overcharge 2n-2, 38 cold, 39 hot)}. */
    public List<long[]> errorRecords = new ArrayList<>(Arrays.asList(
            new long[]{5, 1L << 1 | 1L << 39}, new long[]{9, 1L << 4}));
    public int overDischargeVoltage = 3000;
    public int dischargeVoltage = 3300;
    public int fullChargeVoltage = 4200;
    public int storageVoltage = 3800;
    /** In 0.1 C. */
    public int chargeRate = 20;
    public int dischargeRate = 300;
    public int[] temperatureLimits = {0, 60, 0, 60};
    public String oemName = "AlvaTor";
    /** The user parameters: charge current in mA, storage and full-charge cut-offs in mV, timer in hours (0xFF off). */
    public int userCurrent = 2000;
    public int userStorageVoltage = 3800;
    public int userFullChargeVoltage = 4200;
    public int userTimer = 0xFF;
    public int led = 1;
    /** 0 high, 1 medium, 2 low. */
    public int sensitivity = 1;
    public String password = "12345678";

    private StandInGattLink privileged;
    private StandInGattLink privilegedL2;

    public StandInMainService(StandInPack pack) {
        this.pack = pack;
    }

    @Override
    public BluetoothGattService create() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ba01 = new BluetoothGattCharacteristic(BA01,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        ba01.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        // Robolectric's BluetoothGatt passes a read on only for a characteristic that holds a value
        ba01.setValue(new byte[0]);
        service.addCharacteristic(ba01);
        return service;
    }

    @Override
    public byte[] onRead(StandInGattLink link, BluetoothGattCharacteristic characteristic) {
        byte[] value = new byte[15];
        System.arraycopy(uniqueID, 0, value, 7, 8);
        return value;
    }

    @Override
    public void onWrite(StandInGattLink link, BluetoothGattCharacteristic characteristic, byte[] value) {
        byte[] answer = answer(link, mask(value));
        if (answer != null) {
            link.notify(characteristic, mask(answer));
        }
        if (pack.bootMode) {
            link.disconnect();
        }
    }

    private byte[] mask(byte[] frame) {
        int macID = Integer.parseInt(pack.mac.substring(15, 17), 16);
        byte[] out = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            out[i] = (byte) (frame[i] ^ macID);
        }
        return out;
    }

    /** The response to one unmasked request, or null when the pack does not answer it. */
    private byte[] answer(StandInGattLink link, byte[] f) {
        int cmd = f[0] & 0xFF;
        Frame r = new Frame(cmd + 1);
        switch (cmd) {
            case 0x00: // bind: the phone names this pack's MAC, last octet first
                boolean mine = true;
                for (int i = 0; i < 6; i++) {
                    mine &= (f[3 + i] & 0xFF) == Integer.parseInt(pack.mac.substring(15 - 3 * i, 17 - 3 * i), 16);
                }
                return r.status(mine).bytes();
            case 0x02:
                return r.le(version[0], 1).le(version[1], 1).le(version[2], 1).le(version[3], 1).le(0, 1)
                        .le(pack.carrierID, 1).le(pack.batteryType, 1).le(pack.cells, 1).le(0x3F, 1).le(0, 2)
                        .le(productionDate, 4).bytes();
            case 0x04:
                return r.le(pack.cycles, 2).le(errorRecords.size(), 2).le(0, 7).bytes();
            case 0x06: {
                int n = u(f, 3, 2);
                if (n >= errorRecords.size()) {
                    return null;
                }
                long[] record = errorRecords.get(n);
                return r.le(n, 2).le((int) record[0], 2).le((int) record[1], 4).le((int) (record[1] >> 32), 1).bytes();
            }
            case 0x08: {
                int length = f[3] & 0xFF;
                boolean ok = length > 0 && length <= 16;
                if (ok) {
                    pack.name = new String(f, 4, length, StandardCharsets.UTF_8);
                }
                return r.status(ok).bytes();
            }
            case 0x0C: {
                int full = u(f, 8, 2);
                int storage = u(f, 6, 2);
                boolean ok = u(f, 3, 3) > 0 && full >= fullChargeVoltage - 200 && full <= fullChargeVoltage
                        && storage >= dischargeVoltage && storage <= storageVoltage;
                if (ok) {
                    userCurrent = u(f, 3, 3);
                    userStorageVoltage = storage;
                    userFullChargeVoltage = full;
                    userTimer = f[10] & 0xFF;
                    led = f[11] & 0xFF;
                }
                return r.status(ok).bytes();
            }
            case 0x0E:
                return r.le(userCurrent, 3).le(userStorageVoltage, 2).le(userFullChargeVoltage, 2)
                        .le(userTimer, 1).le(led, 1).bytes();
            case 0x10:
                r.le(0, 1);
                for (int i = 0; i < 8; i++) {
                    r.le(i < pack.cells ? cellVoltages[i] + calibration[i] : 0, 2);
                }
                return r.bytes();
            case 0x12:
                return r.le(pack.temperature, 1).le(dischargingCurrent, 4).le(chargingCurrent, 4)
                        .le(pack.percentage, 1).bytes();
            case 0x14:
                return r.le(overDischargeVoltage, 2).le(dischargeVoltage, 2).le(fullChargeVoltage, 2)
                        .le(storageVoltage, 2).le(chargeRate, 2).le(dischargeRate, 2).le(temperatureLimits[0], 1)
                        .le(temperatureLimits[1], 1).le(temperatureLimits[2], 1).le(temperatureLimits[3], 1)
                        .le(0, 1).bytes();
            case 0x16:
                return r.text(oemName).bytes();
            case 0x18: {
                boolean ok = (f[3] & 0xFF) <= 2;
                if (ok) {
                    sensitivity = f[3] & 0xFF;
                }
                return r.status(ok).bytes();
            }
            case 0x1A:
                return r.le(sensitivity, 1).bytes();
            case 0x1C: {
                String filter = new String(f, 3, 4, StandardCharsets.UTF_8).replace("\0", "");
                boolean ok = !filter.isEmpty();
                if (ok) {
                    pack.filterValue = filter;
                }
                return r.status(ok).bytes();
            }
            case 0x24:
                pack.transportation = f[3] == 1;
                return r.status(true).bytes();
            case 0x26:
                return r.le(pack.transportation ? 1 : 0, 1).bytes();
            case 0x28:
                return r.le(activationHours, 4).bytes();
            case 0x30:
                if (link == privileged) {
                    password = new String(f, 5, 8, StandardCharsets.UTF_8).replace("\0", "");
                    pack.initStatus = false;
                }
                return r.status(link == privileged).bytes();
            case 0x80:
                privileged = f[3] == 'Z' && (f[4] & 0xFF) == 0xA5 ? link : null;
                return r.status(link == privileged).bytes();
            case 0x82:
                if (link == privileged) {
                    productionDate = u(f, 8, 4);
                    oemName = new String(f, 13, 16, StandardCharsets.UTF_8).replace("\0", "");
                }
                return r.status(link == privileged).bytes();
            case 0x86:
                if (link == privileged) {
                    pack.batteryType = f[3] & 0xFF;
                    overDischargeVoltage = u(f, 4, 2);
                    dischargeVoltage = u(f, 6, 2);
                    fullChargeVoltage = u(f, 8, 2);
                    storageVoltage = u(f, 10, 2);
                    pack.capacity = u(f, 12, 4) / 10;
                    chargeRate = u(f, 16, 2);
                    dischargeRate = u(f, 18, 2);
                    for (int i = 0; i < 4; i++) {
                        temperatureLimits[i] = f[20 + i];
                    }
                    pack.cells = f[25] & 0xFF;
                }
                return r.status(link == privileged).bytes();
            case 0xB0:
                privilegedL2 = link == privileged && (f[3] & 0xFF) == 0xA5 && f[4] == 0x5A ? link : null;
                return r.status(link == privilegedL2).bytes();
            case 0xB6: {
                boolean ok = f.length >= 4 + 2 * pack.cells;
                for (int i = 0; ok && i < pack.cells; i++) {
                    ok = u(f, 4 + 2 * i, 2) > 0;
                }
                for (int i = 0; ok && i < pack.cells; i++) {
                    calibration[i] = u(f, 4 + 2 * i, 2) - cellVoltages[i];
                }
                return r.status(ok).bytes();
            }
            case 0xBC:
                Arrays.fill(calibration, 0);
                return r.status(true).bytes();
            case 0xE2: {
                boolean ok = link == privilegedL2 && (f[3] & 0xFF) == 0xC3 && f[4] == 0x3C && f[5] == 0x03
                        && new String(f, 6, 8, StandardCharsets.UTF_8).replace("\0", "").equals(password);
                if (ok) {
                    pack.initStatus = true;
                }
                return r.le(0, 1).status(ok).bytes();
            }
            case 0xE0: { // boot mode for the firmware of a model (byte 7, after the version it brings)
                boolean ok = (f[7] & 0xFF) == pack.carrierID;
                pack.bootMode = ok;
                return r.status(ok).bytes();
            }
            default:
                return null;
        }
    }

    /** Unsigned little-endian value of n bytes of f from at. */
    private static int u(byte[] f, int at, int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value |= (f[at + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /** A response: [cmd][id, 2 bytes LE][data]. */
    private static class Frame {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Frame(int cmd) {
            out.write(cmd);
            out.write(0x01);
            out.write(0x00);
        }

        Frame le(int value, int n) {
            for (int i = 0; i < n; i++) {
                out.write(value >> (8 * i));
            }
            return this;
        }

        Frame status(boolean ok) {
            return le(ok ? 0 : 1, 1);
        }

        /** A length byte, then the text. */
        Frame text(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
