/*
 * Stand-in firmware files for the firmware update paths: a firmware image as Intel HEX text (as
 * the stand-in download server serves it, as Firmware.hex16 or inside Firmware.zip), that zip, and
 * the firmware list that the app's Downloader.downloadInfoForUpdate reads.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInFirmware {
    private StandInFirmware() {
    }

    /** image at address (16-byte aligned) as Intel HEX: 16-byte data records, an extended linear address record per 64 KB. */
    public static String hex(int address, byte[] image) {
        StringBuilder text = new StringBuilder();
        int upper = -1;
        for (int at = 0; at < image.length; at += 16) {
            int to = address + at;
            if (to >>> 16 != upper) {
                upper = to >>> 16;
                record(text, 0, 0x04, new byte[]{(byte) (upper >> 8), (byte) upper});
            }
            record(text, to & 0xFFFF, 0x00, Arrays.copyOfRange(image, at, Math.min(at + 16, image.length)));
        }
        record(text, 0, 0x01, new byte[0]);
        return text.toString();
    }

    /** A zip holding hexText as Firmware.hex. */
    public static byte[] zip(String hexText) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("Firmware.hex"));
            zip.write(hexText.getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A firmware list with one entry: the firmware for model (the appID) at firmwareUrl. */
    public static byte[] list(String model, String version, String firmwareUrl) {
        return String.format("{\"downloadList\":[{\"model\":\"%s\",\"information\":\"Firmware %s\","
                + "\"informationEn\":\"Firmware %s\",\"firmwareUrl\":\"%s\",\"versionNumber\":\"%s\"}]}",
                model, version, version, firmwareUrl, version).getBytes(StandardCharsets.UTF_8);
    }

    private static void record(StringBuilder text, int address, int type, byte[] data) {
        int sum = data.length + (address >> 8) + (address & 0xFF) + type;
        text.append(String.format(":%02X%04X%02X", data.length, address, type));
        for (byte b : data) {
            text.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        text.append(String.format("%02X\n", -sum & 0xFF));
    }
}
