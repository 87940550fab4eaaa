package com.bm.xbrc.fair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 扫一扫 on the job-fair list: a camera frame holding a QR code is decoded, beeped and shown. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** A grey-scale (luminance) frame of the QR code of text, as the camera's Y plane gives it. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] y = new byte[size * size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                y[row * size + col] = m.get(col, row) ? 0 : (byte) 255;
            }
        }
        return y;
    }

    private static CaptureActivity openScan() {
        MainActivity main = TestSupport.loginAsSeeker("seeker", "123456");
        JobFairTest.openFairList(main);
        main.getSupportFragmentManager().findFragmentByTag("fragment_job_fair").getView()
                .findViewById(R.id.tv_setting_text).performClick();
        return TestSupport.follow(main, CaptureActivity.class);
    }

    @Test
    public void qrCodeInAFrameIsDecodedBeepedAndShown() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CaptureActivity scan = openScan();

        String text = "http://www.jobsite.example/jobfair/6001";
        assertEquals(text, scan.decodeFrame(qrFrame(text, 240), 240, 240));
        TestSupport.settle(50);
        assertEquals(text, ((TextView) scan.findViewById(R.id.result_text)).getText().toString());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void frameWithoutACodeShowsNothing() {
        CaptureActivity scan = openScan();
        TextView result = (TextView) scan.findViewById(R.id.result_text);
        String before = result.getText().toString();
        byte[] blank = new byte[240 * 240];
        Arrays.fill(blank, (byte) 200);
        assertNull(scan.decodeFrame(blank, 240, 240));
        assertEquals(before, result.getText().toString());
    }
}
