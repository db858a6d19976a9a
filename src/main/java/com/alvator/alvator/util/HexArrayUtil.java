/*
 * Formats byte arrays as uppercase hex text and reports whether the device brand is Samsung.
 */
package com.alvator.alvator.util;

import android.os.Build;

public class HexArrayUtil {
    final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so (byte) -1 becomes 255 and
            // prints as FF, high nibble first.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 判断设备品牌是否为三星
     */
    public static boolean checkIsSamsung() {
        String brand = getDeviceBrand();
        boolean bool; /* true 三星 false 其他*/
        // Lowercasing makes the match case-insensitive, so Samsung and SAMSUNG both count.
        brand = brand.toLowerCase();
        if (brand.equals("samsung")) {
            bool = true;
        }else{
            bool = false;
        }
        return bool;
    }
}
