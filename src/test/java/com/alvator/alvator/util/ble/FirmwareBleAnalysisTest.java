/*
 * Writes a small Intel HEX file into a temporary folder and loads it with
 * FirmwareBleAnalysis.loadFirmware, checking the merged image, its start address and its length,
 * and that a checksum error or non-hex text makes loadFirmware return false.
 */
package com.alvator.alvator.util.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FirmwareBleAnalysisTest {
    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsTheHexIntoOneImageFromTheLowestAddressPaddedWithFF() throws IOException {
        // upper address 0x0001, then 4 bytes at 0x11004 and 2 bytes at 0x11030
        write(":020000040001F9\n:0410040001020304DE\n:02103000AABB59\n:00000001FF\n");
        FirmwareBleAnalysis firmware = new FirmwareBleAnalysis();
        assertTrue(firmware.loadFirmware(dir.getRoot().getPath(), "Firmware.hex"));

        byte[] image = new byte[64];
        Arrays.fill(image, (byte) 0xFF);
        image[4] = 1;
        image[5] = 2;
        image[6] = 3;
        image[7] = 4;
        image[0x30] = (byte) 0xAA;
        image[0x31] = (byte) 0xBB;
        // Expected start is 0x11000, four below the first data byte, and length 64, though the
        // data spans only 0x32 = 50 bytes; every byte no record sets reads 0xFF.
        assertEquals(0x11000, firmware.getMinAddr());
        assertEquals(64, firmware.getTotalLen());
        assertArrayEquals(image, firmware.getAllocate().array());
    }

    @Test
    public void aHexThatDoesNotParseIsRefused() throws IOException {
        // The matching checksum is 0xDE: 04+10+04+00+01+02+03+04 sums to 0x22, and 0x100 - 0x22 =
        // 0xDE.
        write(":0410040001020304DF\n:00000001FF\n"); // checksum off by one
        FirmwareBleAnalysis firmware = new FirmwareBleAnalysis();
        assertFalse(firmware.loadFirmware(dir.getRoot().getPath(), "Firmware.hex"));
        // write replaces the file, so this load sees only the non-hex line.
        write("Firmware 1.0.2.4\n");
        assertFalse(firmware.loadFirmware(dir.getRoot().getPath(), "Firmware.hex"));
    }

    private void write(String text) throws IOException {
        Files.write(new File(dir.getRoot(), "Firmware.hex").toPath(), text.getBytes(StandardCharsets.US_ASCII));
    }
}
