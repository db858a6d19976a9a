/*
 * Builds a fourteen-byte request: command byte 0xe2, two zero bytes, three constant bytes, and an
 * eight-byte password field that setPassword fills.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class EraseStorageInfoReq extends PacketBase {
    private List<Byte> cmd;

    // 密码转为byte[8]
    private final byte[] passwordBytes = new byte[8];


    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0xe2);     //CMD_WORD
        assembleByte(cmd, (byte) 0x00);     //Reserved
        assembleByte(cmd, (byte) 0x00);     //Reserved
        assembleByte(cmd, (byte) 0xc3);
        assembleByte(cmd, (byte) 0x3c);
        assembleByte(cmd, (byte) 0x03);
        // 密码处理
        for (int i = 0; i < 8; i++) {
            if (i < passwordBytes.length) {
                assembleByte(cmd, passwordBytes[i]);
            }else {
                assembleByte(cmd, (byte) 0);
            }
        }

        return cmd;
    }

    /**
     * Null or blank input returns without changing anything. Otherwise the string's
     * default-charset bytes are copied, at most 8 of them, so a longer password is cut to its
     * first 8 bytes.
     */
    public void setPassword(String password){
        if (password == null || password.trim().isEmpty())
            return;
        byte[] source = password.getBytes();
        int len = Math.min(source.length, 8);
        // Bytes past the copied length keep whatever an earlier call left there, which is zero on
        // a new object.
        System.arraycopy(source, 0, this.passwordBytes, 0, len);
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
