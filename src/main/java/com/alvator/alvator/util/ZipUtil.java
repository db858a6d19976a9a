/*
 * Extracts a password-protected zip with zip4j into destPath, then sets zipBool by whether
 * Firmware.hex exists there.
 */
package com.alvator.alvator.util;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {
    public boolean zipBool = false;
    public void unZip(File zipFile, String destPath) throws ZipException {
        ZipFile zFile = new ZipFile(zipFile, "ZIP_PASSWORD_PLACEHOLDER".toCharArray());
        zFile.extractAll(destPath);
        zipBool =  new File(destPath + "/Firmware.hex").exists();
    }
}
