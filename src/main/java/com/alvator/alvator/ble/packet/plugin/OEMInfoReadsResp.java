/*
 * Decodes a command-0x85 reply of at least 30 bytes into fixed-position fields, all low byte
 * first. The ID is in bytes 1–2. Customer number, model ID, production time and station number run
 * through byte 12. A 16-byte string fills bytes 13–28, and the mark is at byte 29.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

public class OEMInfoReadsResp extends PacketBase {
    public static final int CMD_WORD = 0x85;
    private int bleID;
    private Boolean state;
    private int oEMCustomerNumber;  //2个字节
    private int batteryModelID;     //3个字节
    private int productionTime;     //4个字节
    private int stationNumber;      //1个字节
    private String oEMString;       //16字节
    private int oEMMark;            //1个字节

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) <<8));
            // Shifts bind tighter than & and |, so bytes 0x01, 0x02 give 0x0201, which is 513.
            oEMCustomerNumber = rawCmd[3] & 0xff | (rawCmd[4] & 0xff) << 8;
            batteryModelID = rawCmd[5] & 0xff
                           | (rawCmd[6] & 0xff) << 8
                           | (rawCmd[7] & 0xff) << 16;
            // Byte 11 at 0x80 or above makes the int negative.
            productionTime = rawCmd[8] & 0xff
                           | (rawCmd[9] & 0xff) << 8
                           | (rawCmd[10] & 0xff) << 16
                           | (rawCmd[11] & 0xff) << 24;
            stationNumber = rawCmd[12] & 0xff;
            int len = 16; //约定字节数
            byte[] bytes = new byte[len];
            int index = 13;
            for(int i = 0; i < len; index ++, i++){
                bytes[i] = rawCmd[index];
            }
            // Uses the platform default charset, and any zero padding in the 16 bytes stays in the
            // string as NUL characters.
            oEMString = new String(bytes);
            oEMMark = rawCmd[index] & 0xff;
            // the reply has no status byte: state tells whether a whole reply was read
            state = true;
        }catch (Exception e)
        {
            // Fields decoded before the failure keep their new values.
            state = false;
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public Boolean getState(){
        return state;
    }
}
