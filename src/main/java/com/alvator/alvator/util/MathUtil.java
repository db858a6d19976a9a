/*
 * Shared number helpers: DecimalFormat patterns for current, voltage, dates, rates and cell
 * numbers, lenient parsing of text readings, and a 32-bit byte-order swap.
 */
package com.alvator.alvator.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class MathUtil {

    //电流格式化
    public static DecimalFormat current = new DecimalFormat("0.0");
    //电压格式化
    public static DecimalFormat voltage = new DecimalFormat("0.00");
    public static DecimalFormat voltage3 = new DecimalFormat("0.000");
    //日期格式化
    public static DecimalFormat dateMonth = new DecimalFormat("00");
    public static DecimalFormat dateDay = new DecimalFormat("00");
    /**
     * The optional digit drops a trailing zero, so 2.0 prints as 2.
     */
    public static DecimalFormat rate = new DecimalFormat("#.#");
    public static DecimalFormat cell = new DecimalFormat("00");

    //正则表达式去除带非数值字符的字符串中的非数值符号后转为double
    public static double getDouble(String value) {
        if (value == null) return 0;
        try {
            // Removes Latin letters, the Greek delta and minus signs, so '-3.5mV' parses as 3.5;
            // parsing uses the device locale's separators, and text with no leading number throws,
            // giving 0.
            value = value.replaceAll("[Δa-zA-Z\\-]", "");
            Number number = NumberFormat.getInstance(Locale.getDefault()).parse(value);
            return Objects.requireNonNull(number).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    //正则表达式去除带非数值字符的字符串中的非数值符号后转为int
    public static int getInt(String value) {
        if (value == null) return 0;
        try {
            value = value.replaceAll("[Δa-zA-Z\\-]", "");
            Number number = NumberFormat.getInstance(Locale.getDefault()).parse(value);
            // intValue truncates toward zero, so '7.9V' gives 7.
            return Objects.requireNonNull(number).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    //小端字节序和大端字节序转换，6A 00 00 00 变 00 00 00 6A，4个字节高低位互换
    public static int changeEndian(int value) {
        // Example: 0x12345678 becomes 0x78563412; the unsigned shifts keep the top byte from
        // sign-extending.
        int firstInt = (value & 0x000000FF) << 24;
        int secondInt = (value & 0x0000FF00) << 8;
        int thirdInt = (value & 0x00FF0000) >>> 8;
        int fourthInt = (value & 0xFF000000) >>> 24;

        return firstInt | secondInt | thirdInt | fourthInt;
    }
}
