/*
 * Builds a 27-byte request: command byte 0x86 and two zero bytes, followed by the battery settings
 * in a fixed order and width, each low byte first. type, the four temperatures, storageStart,
 * cells and characteristics take one byte each. The four voltages and two rates take two bytes
 * each, and capacity takes four. The setters only store values, and a field left unset is sent as
 * zero. assemble clears and refills one retained list, so a list from an earlier call changes too.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class BattOEMWritingReq extends PacketBase {
    private List<Byte> cmd;

    /**
     * Sent as the single byte right after the header.
     */
    private int type;
    private int overDischargeVoltage;
    private int dischargeVoltage;
    private int chargeVoltage;
    private int storageVoltage;
    private int capacity;
    private int chargeRate;
    private int dischargeRate;
    private int useLowTemperature;
    private int useHighTemperature;
    private int storageLowTemperature;
    private int storageHighTemperature;
    private int storageStart;
    private int cells;
    private int characteristics;

    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0x86);      //CMD_WORD
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) type);
        // The voltages go in the order over-discharge, discharge, charge, storage, two bytes each
        // with the low byte first. Bits above the 16th are dropped.
        assembleByte(cmd, (byte) overDischargeVoltage);
        assembleByte(cmd, (byte) (overDischargeVoltage >> 8));
        assembleByte(cmd, (byte) dischargeVoltage);
        assembleByte(cmd, (byte) (dischargeVoltage >> 8));
        assembleByte(cmd, (byte) chargeVoltage);
        assembleByte(cmd, (byte) (chargeVoltage >> 8));
        assembleByte(cmd, (byte) storageVoltage);
        assembleByte(cmd, (byte) (storageVoltage >> 8));
        // Capacity uses all four bytes, so 5000 (0x1388) is sent as 0x88, 0x13, 0x00, 0x00.
        assembleByte(cmd, (byte) capacity);
        assembleByte(cmd, (byte) (capacity >> 8));
        assembleByte(cmd, (byte) (capacity >> 16));
        assembleByte(cmd, (byte) (capacity >> 24));
        // The charge rate comes first, then the discharge rate, two bytes each.
        assembleByte(cmd, (byte) chargeRate);
        assembleByte(cmd, (byte) (chargeRate >> 8));
        assembleByte(cmd, (byte) dischargeRate);
        assembleByte(cmd, (byte) (dischargeRate >> 8));
        // Temperatures keep only their low 8 bits as two's complement, so -10 goes out as 0xF6 and
        // 300 as 0x2C.
        assembleByte(cmd, (byte) useLowTemperature);
        assembleByte(cmd, (byte) useHighTemperature);
        assembleByte(cmd, (byte) storageLowTemperature);
        assembleByte(cmd, (byte) storageHighTemperature);
        // The last three bytes are storageStart, cells and characteristics, in that order.
        assembleByte(cmd, (byte) storageStart);
        assembleByte(cmd, (byte) cells);
        assembleByte(cmd, (byte) characteristics);
        return cmd;
    }

    public void setCapacity (int capacity){
        this.capacity = capacity;
    }

    public void setCells (int cells){
        this.cells = cells;
    }

    public void setChargeRate(int chargeRate){
        this.chargeRate = chargeRate;
    }

    public void setChargeVoltage(int chargeVoltage){
        this.chargeVoltage = chargeVoltage;
    }

    public void setDischargeRate(int dischargeRate){
        this.dischargeRate = dischargeRate;
    }

    public void setDischargeVoltage(int dischargeVoltage){
        this.dischargeVoltage = dischargeVoltage;
    }

    public void setOverDischargeVoltage(int overDischargeVoltage){
        this.overDischargeVoltage = overDischargeVoltage;
    }

    public void setStorageHighTemperature(int storageHighTemperature){
        this.storageHighTemperature = storageHighTemperature;
    }

    public void setStorageLowTemperature(int storageLowTemperature){
        this.storageLowTemperature = storageLowTemperature;
    }

    public void setStorageVoltage(int storageVoltage){
        this.storageVoltage = storageVoltage;
    }

    public void setStorageStart(int storageStart){
        this.storageStart = storageStart;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setUseHighTemperature(int useHighTemperature){
        this.useHighTemperature = useHighTemperature;
    }

    public void setUseLowTemperature(int useLowTemperature){
        this.useLowTemperature = useLowTemperature;
    }

    public void setCharacteristics(int  characteristics){
        this.characteristics = characteristics;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
