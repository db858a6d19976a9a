/*
 * Converts between byte arrays, text and hexadecimal strings using static helpers that keep no
 * state. bytesToHexString and hexStringToBytes work as a pair: the spaced uppercase output of the
 * first is accepted by the second, which also takes unspaced input. string2HexString and
 * hexString2String handle text, and the latter decodes bytes as GBK.
 */
package com.alvator.alvator.ota573.utils;

/**
 * 格式化
 */
public class FormatUtil {

    /**
     * 将字节数组转换成16进制大写字符串 增加空格分割，方便查看
     *
     * @param bytes 字节数组
     * @return 将字节数组转换成16进制大写字符串 并增加空格分割
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes into 0 to 255, so -1 gives "ff" rather than a
            // sign-extended value; a single digit gets a leading zero, so 10 becomes "0A".
            String sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            // Every byte is followed by a space, the last one included.
            sb.append(sTemp.toUpperCase() + " ");
        }
        return sb.toString();
    }

    /**
     * @param valueStr 每隔一个字符有一空格的 Hex字符串 or 无空格的
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String valueStr) {
        byte[] mByte = new byte[0];
        if (valueStr != null) {
            char[] hexChars=new char[1000];
            char[] chars = valueStr.toCharArray();
            int index=0;
            // Spaces are dropped wherever they occur, so "A1 F0" and "A1F0" yield the same
            // characters.
            for(int i=0;i<chars.length;i++){
                char ch0=chars[i];
                if(ch0==' '){
                    continue;
                }
                hexChars[index]=ch0;
                index++;
            }
            int count=index;
            // An odd digit count is rounded up and the extra slot stays 0, so "A1F" gives digits
            // 10,1,15,0 and the bytes A1 and F0.
            if(index%2==0){
            }else {
                index++;
            }
            if(index==0){
                return mByte;
            }
            int[] digits=new int[index];
            digits[index-1]=0;
            for(int k=0;k<count;k++){
                int ch0=hexChars[k];
                // Characters outside 0-9, a-f and A-F leave their digit at 0 instead of failing.
                if(ch0>=48&&ch0<=57){
                    ch0=ch0-48;
                    digits[k]=ch0;
                }else {

                    if(ch0>=97&&ch0<=102){ //a
                        ch0=ch0-97;
                        digits[k]=ch0+10;
                    }else {
                        if(ch0>=65&&ch0<=70){ //A
                            ch0=ch0-65;
                            digits[k]=ch0+10;
                        }
                    }
                }
            }
            byte[] bytes = new byte[digits.length / 2];//字节数组为字符串长度的一半
            for (int index2 = 0; index2 < bytes.length; index2++) {
                int index0 = index2 * 2;
                // Each pair of digits forms one byte, with the high digit first.
                bytes[index2] = (byte) (digits[index0] * 16 + digits[index0 + 1]);
            }
            return bytes;
        }
        return mByte;
    }

    //字符串转换成十六进制字符串
    public static String string2HexString(String str) {
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            // Each char becomes unpadded hex of its code unit, so "AB" gives "4142", but a char
            // below 0x10 gives only one digit.
            result += Integer.toHexString(str.charAt(i));
        }
        return result;
    }

    //十六进制转换字符串
    public static String hexString2String(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return "";
        }
        hexString = hexString.replace(" ", "");
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            try {
                // A pair that fails to parse leaves its byte at 0, and an odd trailing character
                // is ignored because the length rounds down.
                bytes[i] = (byte) (Integer.parseInt(
                        hexString.substring(index, index + 2), 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String result=hexString;
        try {
            // If GBK decoding throws, the method returns the space-stripped hex string instead.
            result = new String(bytes, "gbk");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


}
