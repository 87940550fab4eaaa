/*
 * Robolectric tests for the update check on the settings screen. Each test logs in as the seeded
 * seeker and opens the software-update screen from settings row 7. One test keeps the shared
 * version and expects the no-newer-version toast and texts. The other raises versionNo to "1.1"
 * and confirms the mobile-data dialog. It then checks the queued download, supplies the finished
 * file and completion broadcast, and expects exactly one install intent.
 */
package com.bm.xbrc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.settings.SoftwareUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;

/** Check for update from the settings screen: version/headversion, the download, the installer. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

    /**
     * Holds the version in effect before a test changed it. JUnit makes a fresh instance per test,
     * so this stays null when a test leaves the version alone, and restoreVersion then does
     * nothing.
     */
    private String published;

    @After
    public void restoreVersion() {
        if (published != null) {
            // Writes under the same STATE lock the test used to change the version.
            synchronized (SettingsTest.STATE) {
                SettingsTest.STATE.version.versionNo = published;
            }
        }
    }

    private SoftwareUpdateActivity openUpdate() {
        // Row 7 of the settings list leads to the current-version row clicked next.
        MainActivity main = SettingsTest.openRow(TestSupport.loginAsSeeker("seeker", "123456"), 7);
        main.findViewById(R.id.rl_current_version).performClick();
        return TestSupport.follow(main, SoftwareUpdateActivity.class);
    }

    @Test
    public void sameVersionSaysThereIsNoNewerOne() {
        SoftwareUpdateActivity update = openUpdate();
        SettingsTest.waitToast("没有最新版本");
        assertEquals("1.0", SettingsTest.text(update, R.id.tv_version));
        assertEquals("当前为最新版本。", SettingsTest.text(update, R.id.tv_update_points).trim());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        synchronized (SettingsTest.STATE) {
            // Saving the old value before changing it lets restoreVersion put it back even when an
            // assertion below fails.
            published = SettingsTest.STATE.version.versionNo;
            SettingsTest.STATE.version.versionNo = "1.1";
        }
        SoftwareUpdateActivity update = openUpdate();
        // Not on Wi-Fi: the screen asks before it uses mobile data.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confir) != null);
        // The single request counted below is expected only after this confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confir).performClick();

        DownloadManager dm = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        // The queue holds one row, and its id fetches the shadow request whose URI and title are
        // checked.
        queued.moveToFirst();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(
                queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals(Uri.parse("http://www.jobs.example/ws-mobile/files/XBRC.apk"), request.getUri());
        assertEquals("招聘助手", request.getTitle().toString());

        // The download service finishes: the file is there and the completion is broadcast.
        File apk = new File(Environment.getExternalStorageDirectory(), "xbrc/apk/XBRC.apk");
        // Download requests are only recorded, not run, so the test writes the file at
        // xbrc/apk/XBRC.apk itself.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Lets the completion broadcast be handled before the started activity is read.
        TestSupport.settle(100);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // One download, one install: a second completion starts nothing.
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestSupport.settle(100);
        // Null shows the second completion broadcast started no activity.
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}
