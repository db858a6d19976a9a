/*
 * Converts a battery reading in millivolts into a charge percentage, using a fixed voltage table
 * per battery type filled by the static block and linear interpolation within each 10% band.
 */
package com.alvator.alvator.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryUtil {
    // 每行对应一种电池类型，依次为 0%, 10%, 20%, ..., 100% 处的电压 (mV)
    public static final List<List<Integer>> battEnergyPercent = new ArrayList<>();
    static {
        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3300, 3775, 3840, 3890, 3920, 3950, 3990, 4050, 4120, 4200, 4300)));

        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3200, 3675, 3740, 3790, 3820, 3850, 3890, 3950, 4020, 4100, 4190)));

        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3100, 3575, 3640, 3690, 3720, 3750, 3790, 3850, 3920, 4000, 4090)));

        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3000, 3200, 3260, 3290, 3300, 3310, 3330, 3340, 3350, 3390, 3600)));
    }

    public static int getEnergyPercent(int type, int millivolt) {
        // A type with no row returns 0% rather than throwing.
        if (type < 0 || type >= battEnergyPercent.size()) {
            return 0;
        }

        if (millivolt <= battEnergyPercent.get(type).get(0)) { // 小于等于最小值时为 0%
            return 0;
        }
        if (millivolt >= battEnergyPercent.get(type).get(10)) { // 大于等于最大值时为 100%
            return 100;
        }

        int i;
        // The top entry was ruled out above, so the loop always breaks with i between 1 and 10,
        // which keeps index i - 1 valid.
        for (i = 1; i < 11; i++) { // 找到第一个大于当前电压的档位
            if (millivolt < battEnergyPercent.get(type).get(i)) {
                break;
            }
        }

        final int iDecade = battEnergyPercent.get(type).get(i) - battEnergyPercent.get(type).get(i - 1); // 相邻两档之间的电压差，每档为 10%
        // Example: type 0 at 3900 mV stops at i = 4 (band 3890 to 3920), so 10 * 10 / 30 = 3 by
        // integer division, plus 30, gives 33%.
        return (millivolt - battEnergyPercent.get(type).get(i - 1)) * 10 / iDecade + 10 * (i - 1);
    }
}
