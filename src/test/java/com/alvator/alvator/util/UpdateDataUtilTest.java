/*
 * Runs UpdateDataUtil's sessions back to back against two packs on StandInAir and reads the rows
 * they store through LitePal, expecting exactly one per MAC.
 */
package com.alvator.alvator.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvator.alvator.database.DeviceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.StandInAir;
import standin.StandInPack;
import standin.StandInPhoneApplication;

/** UpdateDataUtil's sessions as a caller would run them, one stand-in pack after another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class UpdateDataUtilTest {
    @After
    public void tearDown() {
        // Ends any session still open so the next test starts with none, before the air stops.
        UpdateDataUtil.getInstance().remove();
        StandInAir.stop();
    }

    @Test
    public void twoNewPacksInARowEachGetTheirOwnRowWithTheirCells() {
        StandInPack falcon = new StandInPack("C4:7F:0E:12:36:01", "Falcon 6S");
        StandInPack heron = new StandInPack("C4:7F:0E:12:36:02", "Heron 4S");
        // Set to differ from the default count the other pack keeps, so each row's cells show
        // whose data it holds.
        heron.cells = 4;
        StandInAir.start(RuntimeEnvironment.getApplication(), falcon, heron);

        UpdateDataUtil.getInstance().UpdateData(falcon.name, falcon.mac, 5000);
        // idle advances looper time only; five seconds let the session's exchanges with the pack
        // reach the database.
        idle(5);
        // The first session is ended before the second starts, as a caller does.
        UpdateDataUtil.getInstance().remove();
        UpdateDataUtil.getInstance().UpdateData(heron.name, heron.mac, 2200);
        idle(5);

        DeviceData first = row(falcon.mac);
        assertEquals("LiPo 6S", first.getBatteryType());
        assertEquals(6, first.getCells());
        assertEquals(4, row(heron.mac).getCells());
    }

    private static DeviceData row(String mac) {
        List<DeviceData> rows = LitePal.where("deviceMAC = ?", mac).find(DeviceData.class);
        // Exactly one row per MAC: the second session must neither reuse the first pack's row nor
        // add a duplicate.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
