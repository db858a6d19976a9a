package com.alvator.alvator.util.ble;

import java.nio.ByteBuffer;

/**
 * Builds IAP frames that are always 36 bytes. ByteBuffer.allocate zero-fills, so unused trailing
 * bytes are sent as 0.
 */
public class CommandUtil {
    /**
     * Command issued to CH573 to perform the erasure of flash memory
     */
    public static final byte CMD_ISP_ERASE = (byte) 0x81;

    /**
     * Command issued to CH573 to program a section of the flash memory with the
     * provided data
     */
    public static final byte CMD_ISP_PROGRAM = (byte) 0x80;

    /**
     * Command issued to CH573 to end the update
     */
    public static final byte CMD_ISP_END = (byte) 0x83;


    /**
     * Total length of an IAP command packed into an IAP frame, including the command
     * specification and the command data.
     */
    private static final int IAP_LEN = 36;

    /**
     * Get the command used to erase the flash memory of the CH573
     *
     * @param address  Byte  address at which the erasure of the flash memory is
     *                 started
     * @param codeSize Total number of bytes to be erased.
     * @return Command issued to CH573 to perform the erasure of the flash memory
     */
    public static byte[] getEraseCommand(int address, int codeSize) {
        ByteBuffer commandByteBuffer = ByteBuffer.allocate(IAP_LEN);
        commandByteBuffer.put(CMD_ISP_ERASE);
        commandByteBuffer.put((byte) 0x00);
        // The address is sent in 16-byte units, low byte first. For example, 0x1230 becomes 0x123,
        // sent as 0x23, 0x01. Any remainder below 16 is dropped, and units above 0xFFFF are
        // truncated.
        commandByteBuffer.put((byte) (address / 16));
        commandByteBuffer.put((byte) ((address / 16) >> 8));
        // The size is sent as two little-endian bytes, so values above 65535 lose their high bits.
        commandByteBuffer.put((byte) codeSize);
        commandByteBuffer.put((byte) (codeSize >> 8));
        return commandByteBuffer.array();
    }

    /**
     * Returns a byte array with the command issued to CH573 to program a section
     * of the flash memory
     *
     * @param address     Byte address at which the programming of the flash memory is
     *                    started
     * @param firmwareData Array of bytes with the data that will be programmed in the
     *                    flash memory
     * @param offset      Byte address of the firmware that is to be sent from the
     *                    binary array provided
     * @return Byte array with the command issued to CH573 to program a section of
     * the flash memory along with the binary data that must be programmed
     */
    public static byte[] getProgrammeCommand(int address, byte[] firmwareData, int offset) {
        ByteBuffer commandByteBuffer = ByteBuffer.allocate(IAP_LEN);
        commandByteBuffer.put(CMD_ISP_PROGRAM);
        // The length byte is always 32, even when the last chunk is shorter. With 20 bytes left,
        // 20 are copied and the remaining 12 stay zero.
        commandByteBuffer.put((byte) 32);
        commandByteBuffer.put((byte) (address / 16));
        commandByteBuffer.put((byte) ((address / 16) >> 8));
        commandByteBuffer.put(firmwareData, offset, getProgrammeLength(firmwareData, offset));
        return commandByteBuffer.array();
    }

    /**
     * Get the number of bytes that need to be programmed given the offset of the
     * firmware that is required to be send
     *
     * @param firmwareData Firmware data
     * @param offset      Firmware byte offset
     * @return the number of bytes that need to be programmed
     */
    public static int getProgrammeLength(byte[] firmwareData, int offset) {
        // For example, a 100-byte image at offset 96 gives 4. An offset past the end gives a
        // negative length, which makes the put above throw.
        return Math.min(32, firmwareData.length - offset);
    }

    /**
     * Get the command to be sent to CH573 for checksum verification of the flash
     * memory data
     *
     * @param size     Firmware binary file size
     * @param checksum Firmware checksum
     * @return a byte array with the command to be sent to CH573 for firmware checksum
     * verification
     */
    public static byte[] getChecksumCommand(int address, long checksum, int size) {
        ByteBuffer commandByteBuffer = ByteBuffer.allocate(IAP_LEN);
        // Size and checksum are each sent as four little-endian bytes, and only the low 32 bits of
        // the checksum are used.
        commandByteBuffer.put((byte) 0x85);
        commandByteBuffer.put((byte) 0x00);
        commandByteBuffer.put((byte) (address / 16));
        commandByteBuffer.put((byte) ((address / 16) >> 8));
        commandByteBuffer.put((byte) size);
        commandByteBuffer.put((byte) (size >> 8));
        commandByteBuffer.put((byte) (size >> 16));
        commandByteBuffer.put((byte) (size >> 24));
        commandByteBuffer.put((byte) checksum);
        commandByteBuffer.put((byte) (checksum >> 8));
        commandByteBuffer.put((byte) (checksum >> 16));
        commandByteBuffer.put((byte) (checksum >> 24));
        return commandByteBuffer.array();
    }

    /**
     * Get the command used to end the update
     *
     * @return Command used to end the update
     */
    public static byte[] getEndCommand() {
        ByteBuffer commandByteBuffer = ByteBuffer.allocate(IAP_LEN);
        commandByteBuffer.put(CMD_ISP_END);
        commandByteBuffer.put((byte) 0x22);
        return commandByteBuffer.array();
    }

}
