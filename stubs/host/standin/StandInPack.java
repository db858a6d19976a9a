/*
 * Stand-in battery pack (a device, not rebuilt): it holds a state of its own, advertises it the
 * way the app's BroadcastPacketAnalysis reads an advertisement, and answers GATT connections
 * through its services (StandInService). StandInAir puts it on the air of Robolectric's
 * Bluetooth stack.
 */
package standin;

import android.bluetooth.BluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInPack {
    public static final int MANUFACTURER_ID = 0x0A1C;

    public final String mac;
    /** Up to 16 bytes; advertised NUL-padded after the mark. */
    public String name;
    /** "BATAIR"; boot mode advertises "OTAOTA" instead. */
    public String mark = "BATAIR";
    public int deviceType = 1;
    /** 0 LiHv, 1 LiPo, 2 LiIon, 3 LiFe, 4 Pb, 5 NiMh/Cd, 6 LiUHv. */
    public int batteryType = 1;
    /** The battery model (appID): 3 = 5-6S, 4 = 3-4S, 5 = 2S. */
    public int carrierID = 3;
    public int bootLength = 0;
    public boolean shake;
    public int workingStatus;
    public boolean exceptionRecord;
    public boolean transportation;
    public boolean connectStatus;
    /** A plugin pack that has not been initialised yet. */
    public boolean initStatus;
    /** Pack voltage in 0.01 V. */
    public int voltage = 2500;
    public int percentage = 80;
    public int temperature = 25;
    public int cycles = 12;
    public int cells = 6;
    /** Capacity in 10 mAh units. */
    public int capacity = 500;
    /** 1 = plugin (assembled) pack. */
    public int assemblyProperties;
    /** Four characters, the scan keyword. */
    public String filterValue = "BAir";
    public int rssi = -60;
    /** Boot mode: the pack offers its boot service (StandInBootService) and takes firmware. */
    public boolean bootMode;
    /** The boot info it reports: the image it runs (1 = B, 2 = A), offset, erase block size. */
    public int bootImage = 2;
    public int bootOffset;
    public int blockSize = 4096;
    /** The pack's flash, holding addresses flashBase to flashBase + flash.length. */
    public int flashBase;
    public byte[] flash = new byte[0x10000];

    public StandInPack(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    /** The main service (ba00) and the rest of the pack's own state behind it. */
    public final StandInMainService main = new StandInMainService(this);

    /** The GATT services the pack offers now. */
    public List<StandInService> services() {
        List<StandInService> services = new ArrayList<>();
        services.add(bootMode ? new StandInBootService(this) : main);
        return services;
    }

    /** A phone's connectGatt to this pack's address. */
    public void onNewGattConnection(BluetoothGatt gatt) {
        new StandInGattLink(this, gatt);
    }

    /** The phone or the pack ended the connection. */
    public void onDisconnected(StandInGattLink link) {
    }

    /** The name the phone sees for this device. */
    public String deviceName() {
        return advertisedMark() + name;
    }

    private String advertisedMark() {
        return bootMode ? "OTAOTA" : mark;
    }

    /** Advertisement and scan response, as the phone's scanner reports them together. */
    public byte[] scanRecord() {
        byte[] record = new byte[3 + 4 + 22 + 24];
        int i = 0;
        // flags
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        // 16-bit service UUID 0xBA00 (0xBAA0 in boot mode), which the app's scan filters ask for
        record[i++] = 3;
        record[i++] = 0x03;
        record[i++] = (byte) (bootMode ? 0xA0 : 0x00);
        record[i++] = (byte) 0xBA;
        // manufacturer data: 20 bytes after the 0xFF type
        record[i++] = 21;
        record[i++] = (byte) 0xFF;
        record[i++] = (byte) MANUFACTURER_ID;
        record[i++] = (byte) (MANUFACTURER_ID >> 8);
        record[i++] = (byte) ((batteryType << 4) | (deviceType & 0x0F));
        record[i++] = (byte) carrierID;
        record[i++] = (byte) bootLength;
        record[i++] = (byte) ((shake ? 1 : 0) | (workingStatus & 0x03) << 1 | (exceptionRecord ? 1 << 3 : 0)
                | (transportation ? 1 << 4 : 0) | (connectStatus ? 1 << 5 : 0) | (initStatus ? 1 << 6 : 0));
        record[i++] = (byte) voltage;
        record[i++] = (byte) (voltage >> 8);
        record[i++] = (byte) percentage;
        record[i++] = (byte) temperature;
        record[i++] = (byte) cycles;
        record[i++] = (byte) (cycles >> 8);
        record[i++] = (byte) cells;
        record[i++] = (byte) capacity;
        record[i++] = (byte) (capacity >> 8);
        record[i++] = (byte) (assemblyProperties & 0x03);
        i = put(record, i, filterValue, 4);
        // scan response: complete local name = mark + 16-byte name
        record[i++] = 23;
        record[i++] = 0x09;
        i = put(record, i, advertisedMark(), 6);
        put(record, i, name, 16);
        return record;
    }

    private static int put(byte[] record, int at, String text, int length) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, record, at, Math.min(bytes.length, length));
        return at + length;
    }
}
