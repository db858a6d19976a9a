/*
 * Builds a twelve-byte request: command byte 0xc, two zero bytes, then the five stored values
 * packed low byte first. The current takes three bytes, each voltage takes two, and the timing and
 * LED flag take one each. The setters only store values, and any field left unset is sent as zero.
 * assemble clears and refills one retained list, so the list it returned before is changed by the
 * next call.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserSetParameterRequest extends PacketBase{
    private List<Byte> cmd;

    private int rechargingCurrent;
    private int selfDischargeCutOffVoltage;
    private int fullChargeCutOffVoltage;
    private int selfDischargeTiming;
    private int lEDEnable;

    @Override
    public List<Byte> assemble() {
        if(cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();
        assembleByte(cmd, (byte)0x0c);      //CMD_WORD
        assembleByte(cmd, (byte)0x00);      //Reserved
        assembleByte(cmd, (byte)0x00);      //Reserved
        // Bits above the 24th are dropped, so 70000 (0x011170) is sent as 0x70, 0x11, 0x01.
        assembleByte(cmd, (byte)rechargingCurrent);
        assembleByte(cmd, (byte)(rechargingCurrent >> 8));
        assembleByte(cmd, (byte)(rechargingCurrent >> 16));
        assembleByte(cmd, (byte)selfDischargeCutOffVoltage);
        assembleByte(cmd, (byte)(selfDischargeCutOffVoltage >> 8));
        assembleByte(cmd, (byte)fullChargeCutOffVoltage);
        assembleByte(cmd, (byte)(fullChargeCutOffVoltage >> 8));
        // Single-byte fields keep only their low 8 bits.
        assembleByte(cmd, (byte)selfDischargeTiming);
        assembleByte(cmd, (byte)lEDEnable);
        return cmd;
    }

    public void setRechargingCurrent(int rechargingCurrent) {
        this.rechargingCurrent = rechargingCurrent;
    }

    public void setSelfDischargeCutOffVoltage(int selfDischargeCutOffVoltage) {
        this.selfDischargeCutOffVoltage = selfDischargeCutOffVoltage;
    }

    public void setFullChargeCutOffVoltage(int fullChargeCutOffVoltage) {
        this.fullChargeCutOffVoltage = fullChargeCutOffVoltage;
    }

    public void setSelfDischargeTiming(int selfDischargeTiming) {
        this.selfDischargeTiming = selfDischargeTiming;
    }

    public void setLEDEnable(int lEDEnable) {
        this.lEDEnable = lEDEnable;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
