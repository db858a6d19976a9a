package com.alvator.alvator.util.ble;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads an Intel HEX firmware file into one image that starts at the lowest address (rounded
 * down to 16, since addresses are sent in 16-byte units). Gaps are filled with 0xFF and the image
 * is padded with 0xFF to a whole number of 32-byte program frames.
 */
public class FirmwareBleAnalysis {
    private static final int FRAME_LEN = 32;

    private ByteBuffer allocate;
    private int totalLen;
    private int minAddr;

    /**
     * Returns false when the file cannot be read, a record is malformed or its checksum is wrong,
     * or the file holds no data.
     */
    public boolean loadFirmware(String dir, String fileName) {
        allocate = null;
        totalLen = 0;
        minAddr = 0;
        TreeMap<Integer, byte[]> records = new TreeMap<>();
        int base = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, fileName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                byte[] record = parseRecord(line);
                if (record == null) {
                    return false;
                }
                int length = record[0] & 0xFF;
                int address = (record[1] & 0xFF) << 8 | (record[2] & 0xFF);
                int type = record[3] & 0xFF;
                if (type == 0x00) {
                    records.put(base + address, Arrays.copyOfRange(record, 4, 4 + length));
                } else if (type == 0x01) {
                    break;
                } else if (type == 0x02) {
                    base = ((record[4] & 0xFF) << 8 | (record[5] & 0xFF)) << 4;
                } else if (type == 0x04) {
                    base = ((record[4] & 0xFF) << 8 | (record[5] & 0xFF)) << 16;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (records.isEmpty()) {
            return false;
        }
        minAddr = records.firstKey() & ~0x0F;
        int end = 0;
        for (Map.Entry<Integer, byte[]> entry : records.entrySet()) {
            end = Math.max(end, entry.getKey() + entry.getValue().length);
        }
        totalLen = (end - minAddr + FRAME_LEN - 1) / FRAME_LEN * FRAME_LEN;
        byte[] image = new byte[totalLen];
        Arrays.fill(image, (byte) 0xFF);
        for (Map.Entry<Integer, byte[]> entry : records.entrySet()) {
            System.arraycopy(entry.getValue(), 0, image, entry.getKey() - minAddr, entry.getValue().length);
        }
        allocate = ByteBuffer.wrap(image);
        return true;
    }

    /** The record's bytes (length, address, type, data, checksum), or null if malformed. */
    private static byte[] parseRecord(String line) {
        if (line.charAt(0) != ':' || line.length() < 11 || line.length() % 2 == 0) {
            return null;
        }
        byte[] record = new byte[(line.length() - 1) / 2];
        int sum = 0;
        for (int i = 0; i < record.length; i++) {
            int value = Character.digit(line.charAt(1 + 2 * i), 16) << 4 | Character.digit(line.charAt(2 + 2 * i), 16);
            if (value < 0) {
                return null;
            }
            record[i] = (byte) value;
            sum += value;
        }
        if ((sum & 0xFF) != 0 || record.length != (record[0] & 0xFF) + 5) {
            return null;
        }
        return record;
    }

    public ByteBuffer getAllocate() {
        return allocate;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public int getMinAddr() {
        return minAddr;
    }
}
