/*
 * The phone the app runs on under Robolectric: Bluetooth LE present and switched on before the
 * app's own start-up runs.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import com.alvator.alvator.AlvaTorApplication;

public class StandInPhoneApplication extends AlvaTorApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        super.onCreate();
    }
}
