/*
 * Builds a packet of five fixed leading bytes followed by the eight-byte password buffer that
 * setPassword fills, so setPassword must run before assemble.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class UserPasswordWritingReq extends PacketBase {

    private List<Byte> cmd;
    private final byte[] passwordBytes = new byte[8];

    @Override
    public List<Byte> assemble() {

        if (cmd == null) {
            cmd = new ArrayList<>();
        }

        cmd.clear();
        assembleByte(cmd, (byte) 0x30);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0xAB);
        assembleByte(cmd, (byte) 0xBA);

        for(int i = 0; i < 8; i++)
        {
            if (i < passwordBytes.length) {
                assembleByte(cmd, passwordBytes[i]);
            }
            else{
                assembleByte(cmd, (byte)0x00 );
            }
        }

        return cmd;
    }


    public UserPasswordWritingReq() {
    }

    public void setPassword(String str) {
        if(str == null || str.trim().isEmpty())
            return;

        // Encoded with the platform default charset and cut to 8 bytes; the buffer starts zeroed,
        // so a first 3-byte password goes out followed by five zero bytes. Null or blank input is
        // ignored.
        byte[] bytes = str.getBytes();
        int len = Math.min(bytes.length, 8);
        System.arraycopy(bytes, 0, this.passwordBytes, 0, len);
    }

    @Override
    public void parse(byte[] packet) {

    }


}
