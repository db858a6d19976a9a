/*
 * Builds an outgoing byte packet from values stored by the setters. assemble writes a constant
 * leading byte and two zero bytes, then the customer number, battery model ID, production time and
 * station number as little-endian integers, then the 16-byte text buffer and a final mark byte.
 * The setters only store values, so they must run before assemble, and parse reads nothing back.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class OEMInfoWritingReq extends PacketBase {


    /**
     * The list is reused: assemble clears and refills this one instance and returns it, so a
     * result from an earlier call changes when assemble runs again.
     */
    private List<Byte> cmd;
    private final byte[] oEMStringBytes = new byte[16];
    private int batteryModelID;
    private int productionTime;
    private int oEMCustomerNumber;
    private int stationNumber;
    private int oEMMark;

    @Override
    public List<Byte> assemble() {

        if (cmd == null) {
            cmd = new ArrayList<>();
        }

        cmd.clear();
        assembleByte(cmd, (byte) 0x82);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);
        // Only the low 16 bits are sent, low byte first, so 0x1234 goes out as 0x34 then 0x12.
        assembleByte(cmd, (byte) oEMCustomerNumber);
        assembleByte(cmd, (byte) (oEMCustomerNumber >> 8));
        // Three bytes, low first; bits above 24 are dropped, so 0x01ABCDEF is sent as 0xEF, 0xCD,
        // 0xAB.
        assembleByte(cmd, (byte) batteryModelID);
        assembleByte(cmd, (byte) (batteryModelID >> 8));
        assembleByte(cmd, (byte) (batteryModelID >> 16));
        assembleByte(cmd, (byte) productionTime);
        assembleByte(cmd, (byte) (productionTime >> 8));
        assembleByte(cmd, (byte) (productionTime >> 16));
        assembleByte(cmd, (byte) (productionTime >> 24));
        assembleByte(cmd, (byte) stationNumber);
        for(int i = 0; i < 16; i++)
        {
            if (i < oEMStringBytes.length) {
                assembleByte(cmd, oEMStringBytes[i]);
            }
            else{
                assembleByte(cmd, (byte)0x00 );
            }
        }

        assembleByte(cmd, (byte) oEMMark);

        return cmd;

    }

    public OEMInfoWritingReq() {
    }

    public void setOEMString(String str) {
        if(str == null || str.trim().isEmpty())
            return;

        // Null or blank input returns early and leaves the buffer as it was; otherwise the
        // platform default charset is used and at most 16 bytes are copied.
        byte[] bytes = str.getBytes();
        int len = Math.min(bytes.length, 16);
        System.arraycopy(bytes, 0, this.oEMStringBytes, 0, len);
    }

    public void setBatteryModelID(int batteryModelID) {
        this.batteryModelID = batteryModelID;
    }

    public void setProductionTime(int productionTime) {
        this.productionTime = productionTime;
    }

    public void setOEMCustomerNumber(int oEMCustomerNumber) {
        this.oEMCustomerNumber = oEMCustomerNumber;
    }

    public void setStationNumber(int stationNumber) {
        this.stationNumber = stationNumber;
    }

    public void setOEMMark(int oEMMark) {
        this.oEMMark = oEMMark;
    }

    @Override
    public void parse(byte[] packet) {

    }
}
