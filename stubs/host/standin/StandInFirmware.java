/*
 * Stand-in firmware files for the firmware update paths: a firmware image as Intel HEX text (as
 * the stand-in download server serves it, as Firmware.hex16 or inside Firmware.zip), that zip, and
 * the firmware list that the app's Downloader.downloadInfoForUpdate reads. The newer firmware that
 * the stand-in packs are offered (VERSION, image() at ADDRESS) is served by serve().
 */
package standin;

import com.alvator.alvator.util.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInFirmware {
    /** The newer firmware: its version, where its image goes in a pack's flash, and its zip's path on the server. */
    public static final String VERSION = "1.0.2.4";
    public static final int ADDRESS = 0x1000;
    public static final String ZIP = "/down/AlvaTorOTA/Firmware.zip";

    private StandInFirmware() {
    }

    /**
     * The newer firmware's image: 5000 bytes from a fixed seed (not a whole number of 32-byte
     * frames), the first four its version.
     */
    public static byte[] image() {
        byte[] image = new byte[5000];
        new Random(5).nextBytes(image);
        String[] version = VERSION.split("\\.");
        for (int i = 0; i < 4; i++) {
            image[i] = (byte) Integer.parseInt(version[i]);
        }
        return image;
    }

    /**
     * Puts on the stand-in download server the firmware list, at the path the app asks for, and
     * the zip, its Firmware.hex made from image(), for the models 3, 4 and 5. Returns the server's
     * address, for Downloader.baseUrl.
     */
    public static String serve() throws IOException {
        String zip = StandInDownloadServer.put(ZIP, zip(hex(ADDRESS, image())));
        StandInDownloadServer.put(Downloader.OTA_LIST, list(VERSION, zip, "3", "4", "5"));
        return StandInDownloadServer.start();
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

    /** A firmware list: the firmware at firmwareUrl for each model (an appID). */
    public static byte[] list(String version, String firmwareUrl, String... models) {
        StringBuilder list = new StringBuilder();
        for (String model : models) {
            list.append(list.length() == 0 ? "" : ",").append(String.format("{\"model\":\"%s\","
                    + "\"information\":\"zh-CN notes for %s\",\"informationEn\":\"Notes for %s\","
                    + "\"firmwareUrl\":\"%s\",\"versionNumber\":\"%s\"}", model, version, version, firmwareUrl, version));
        }
        return ("{\"downloadList\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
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
