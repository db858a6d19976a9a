/*
 * The app's start in its host here, Robolectric: the launcher, then the scan screen, with two
 * stand-in battery packs on the air and the app's downloads pointed at the stand-in download
 * server, which offers the newer firmware. Prints what the scan screen shows and saves a picture
 * of it to target/scan-screen.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.alvator.LauncherActivity;
import com.alvator.alvator.MainActivity;
import com.alvator.alvator.util.Downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInPack first = new StandInPack("C4:7F:0E:12:34:5A", "Falcon 6S");
        StandInPack second = new StandInPack("C4:7F:0E:12:34:6B", "Heron 4S");
        second.carrierID = 4;
        second.cells = 4;
        second.voltage = 1580;
        second.percentage = 45;
        second.capacity = 220;
        second.cycles = 87;
        second.temperature = 31;
        second.rssi = -48;
        second.filterValue = "Shop";
        second.workingStatus = 1;
        second.transportation = true;
        StandInAir.start(app, first, second);
        Downloader.baseUrl = StandInFirmware.serve();
        System.out.println("Firmware " + StandInFirmware.VERSION + " offered at " + Downloader.baseUrl + Downloader.OTA_LIST);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Launcher opened " + next.getComponent().getClassName());

        MainActivity scanScreen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("The scan screen shows:");
        print(scanScreen.getWindow().getDecorView(), "  ");
        save(scanScreen, "target/scan-screen.png");
        System.out.println("Picture saved to target/scan-screen.png");

        scanScreen.findViewById(com.alvator.alvator.R.id.detailed_r_l).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Detailed rows:");
        print(scanScreen.findViewById(com.alvator.alvator.R.id.ble_scan_list_view), "  ");
        save(scanScreen, "target/scan-screen-detailed.png");
        System.out.println("Picture saved to target/scan-screen-detailed.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(indent + id + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
