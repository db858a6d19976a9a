package com.alvator.alvator.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alvator.alvator.BuildConfig;
import com.alvator.alvator.appupdate.data.DownloadData;
import com.alvator.alvator.appupdate.net.INetCallBack;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.VersionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import standin.StandInDownloadServer;
import standin.StandInPhoneApplication;

/**
 * The app's self-update as a caller would run it: update JSON from the stand-in download server,
 * DownloadData.parse, VersionUtil's decision, DownloadService's download, the installer intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class AppUpdateTest {
    private Application app;
    private DownloadService.DownloadBinder binder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as on a phone: the public Download folder lies under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The field is static and so outlives a test; clearing it lets the failure test assert
        // that no file was recorded.
        DownloadService.files = null;
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // onBind hands back the binder directly, so startDownload can be called without binding
        // through the context.
        binder = (DownloadService.DownloadBinder) service.onBind(new Intent(app, DownloadService.class));
    }

    @Test
    public void updateCheckDownloadsTheNewerApkAndOpensTheInstaller() throws Exception {
        // Each byte is i * 7 cut to 8 bits, a changing pattern, so the byte-for-byte compare at
        // the end catches truncation or reordering.
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        String apkUrl = StandInDownloadServer.put("/app/alvator-1.3.0.apk", apk);
        // Chinese texts sit under the plain keys and English ones under the "-en" keys; with
        // language set to "en-US" below, parse picks the English ones. versionCode is a string and
        // is turned into an int before the comparison.
        String json = "{\"title\":\"新版本\",\"title-en\":\"New version\",\"content\":\"修复\","
                + "\"content-en\":\"Fixes\",\"url\":\"" + apkUrl + "\",\"versionCode\":\"26\",\"versionName\":\"1.3.0\"}";
        String jsonUrl = StandInDownloadServer.put("/app/update.json", json.getBytes(StandardCharsets.UTF_8));
        Downloader.language = "en-US";
        VersionUtil.init(app);
        // A one-element array lets the anonymous callback hand out the parsed data, since captured
        // locals must be effectively final.
        DownloadData[] found = new DownloadData[1];

        AppUpdater.getInstance().getINetManager().get(jsonUrl, new INetCallBack() {
            @Override
            public void success(String result) {
                DownloadData data = DownloadData.parse(result);
                // Both version names are split into three numbers, and ifUpdate takes the two
                // triples plus the installed and offered version codes.
                int[] current = parts(BuildConfig.VERSION_NAME);
                int[] server = parts(data.versionName);
                if (VersionUtil.ifUpdate(current[0], current[1], current[2], VersionUtil.getVersionCode(app),
                        server[0], server[1], server[2], Integer.parseInt(data.versionCode))) {
                    found[0] = data;
                    // The download starts only when ifUpdate says yes; otherwise found[0] stays
                    // null and the title assertion fails.
                    binder.startDownload(data.url);
                }
            }

            @Override
            public void failed(Throwable throwable) {
            }
        });
        // Returns once the service has started an activity, which is the installer intent checked
        // below.
        Intent installer = await(() -> shadowOf(app).getNextStartedActivity());

        assertEquals("New version", found[0].title);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed over as a content URI from the app's file provider. The
        // read-permission flag lets the installer open it, and NEW_TASK is required when an
        // activity is started from a non-activity context.
        assertEquals("content://com.alvator.alvator.fileprovider/download/alvator-1.3.0.apk",
                installer.getData().toString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("alvator-1.3.0.apk", DownloadService.files.getName());
        assertArrayEquals(apk, Files.readAllBytes(DownloadService.files.toPath()));
        // The service posts its progress as notification 1, whose final title reports the outcome.
        assertEquals("Download complete", notificationTitle());
    }

    @Test
    public void versionDecisionComparesEachPartInTurn() {
        // 1.2.9 against 1.3.0: the minor part, 3 over 2, decides even though the patch and code
        // are lower.
        assertTrue(VersionUtil.ifUpdate(1, 2, 9, 9, 1, 3, 0, 0));
        // 2.0.0 against 1.9.9: the major part is already older on the server, so the lower parts
        // are never weighed.
        assertFalse(VersionUtil.ifUpdate(2, 0, 0, 0, 1, 9, 9, 9));
        // With equal names the version code decides: 26 over 25 means update.
        assertTrue(VersionUtil.ifUpdate(1, 2, 1, 25, 1, 2, 1, 26));
        // Every part is equal, so there is no update.
        assertFalse(VersionUtil.ifUpdate(1, 2, 1, 25, 1, 2, 1, 25));
        VersionUtil.init(app);
        assertEquals(25, VersionUtil.getVersionCode(app));
    }

    @Test
    public void parseTakesTheTextsOfTheLanguageTheDeviceScreenSet() {
        String json = "{\"title\":\"新版本\",\"title-en\":\"New version\",\"content\":\"修复\","
                + "\"content-en\":\"Fixes\",\"url\":\"http://x/a.apk\",\"versionCode\":\"26\"}";
        // Only "zh-CN" picks the plain keys; "zh-TW" falls to the "-en" texts, so the match is not
        // on the "zh" prefix alone.
        Downloader.language = "zh-CN";
        DownloadData chinese = DownloadData.parse(json);
        assertEquals("新版本", chinese.title);
        assertEquals("修复", chinese.content);
        Downloader.language = "zh-TW";
        DownloadData other = DownloadData.parse(json);
        assertEquals("New version", other.title);
        assertEquals("Fixes", other.content);
        assertEquals("26", other.versionCode);
        // Text that is not JSON yields null rather than an exception.
        assertNull(DownloadData.parse("not json"));
    }

    @Test
    public void aFailedDownloadIsReportedAndNothingIsInstalled() throws Exception {
        // start returns the server's base URL; nothing was put at this path, so the download
        // fails.
        String missing = StandInDownloadServer.start() + "/app/missing.apk";

        binder.startDownload(missing);
        // The failure toast is the signal to stop waiting; Boolean.TRUE ends await.
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);

        assertEquals("Download failed", notificationTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(DownloadService.files);
    }

    private String notificationTitle() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is the one the service updates, as in the success test.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static int[] parts(String version) {
        // The dot is escaped because split takes a regex. "1.3.0" gives {1, 3, 0}; fewer than
        // three parts or a non-number throws.
        String[] texts = version.split("\\.");
        return new int[]{Integer.parseInt(texts[0]), Integer.parseInt(texts[1]), Integer.parseInt(texts[2])};
    }

    /** Runs the main looper until probe gives a value; background threads do the network work. */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        // Ten-second deadline measured on the wall clock, since the download threads run in real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs what the download threads posted to the main thread, such as callbacks, toasts
            // and activity starts.
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            // Gives the background threads time before the next probe.
            Thread.sleep(20);
        }
        throw new AssertionError("nothing came within 10 s");
    }
}
