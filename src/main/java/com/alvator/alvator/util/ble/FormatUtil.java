package com.alvator.alvator.util.ble;

public class FormatUtil {
    /**
     * Get an integer value from four little-endian bytes
     *
     * @param data bytes to generate int32
     * @param off  offset
     * @return int32 value
     */
    public static int bytesToIntLittleEndian(byte[] data, int off) {
        // Each byte is masked to 0..255 before shifting to avoid sign extension. For example,
        // bytes 78 56 34 12 give 0x12345678. The array must hold indexes off through off+3.
        return (0xff & data[off + 3]) << 24 | (0xff & data[off + 2]) << 16 | (0xff & data[off + 1]) << 8 |
                (0xff & data[off + 0]);
    }

}
