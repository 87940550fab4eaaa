/*
 * Robolectric tests of the QR scan screen opened from the fair list. openScan registers one
 * camera, logs in, taps tv_setting_text and fires surfaceCreated on the preview surface's
 * callbacks, which lets the screen open its camera. frame builds an NV21 preview frame, and
 * deliver passes it through the camera's one-shot preview callback. The tests check that a decoded
 * code is shown with a beep, and that a frame without a code leaves the text alone and re-arms the
 * callback.
 */
package com.bm.xbrc.fair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 扫一扫 on the job-fair list: a camera frame holding a QR code is decoded, beeped and shown. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** An NV21 frame of the preview size: the QR code of text (none if null) in its Y plane. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. For example, a
        // 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A chroma value of 128 means no colour, so only the luma plane written below carries the
        // image.
        Arrays.fill(nv21, (byte) 128);
        // Encoding at exactly w x h lets each matrix cell map to the pixel with the same column
        // and row.
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // BitMatrix.get takes the column first. Set modules become black (0) and the rest
                // white (255), while a frame without a code is a flat 200 with nothing to find.
                nv21[row * w + col] = m == null ? (byte) 200 : m.get(col, row) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /** On a device with one camera, the scan screen from the app's start, its surface created. */
    private static CaptureActivity openScan() {
        // Registering camera info for id 0 gives the shadowed device one camera for the screen to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = TestSupport.loginAsSeeker("seeker", "123456");
        JobFairTest.openFairList(main);
        main.getSupportFragmentManager().findFragmentByTag("fragment_job_fair").getView()
                .findViewById(R.id.tv_setting_text).performClick();
        CaptureActivity scan = TestSupport.follow(main, CaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Iterates over a copy, because a callback may add or remove callbacks while
        // surfaceCreated runs.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return scan;
    }

    private static Camera camera(CaptureActivity scan) {
        // The screen keeps its camera in a private field named camera, read here by reflection.
        return ReflectionHelpers.getField(scan, "camera");
    }

    /** The camera hands the frame to the one-shot preview callback, which it then forgets. */
    private static void deliver(Camera camera, byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
        // Clearing the callback after use, as a one-shot callback is cleared, means a non-null
        // callback seen later was set again by the screen.
        camera.setOneShotPreviewCallback(null);
    }

    @Test
    public void qrCodeInAFrameIsDecodedBeepedAndShown() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every media source reports a 200 ms length so the beep player can prepare, and each
        // MediaPlayer created is recorded.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CaptureActivity scan = openScan();
        final TextView result = (TextView) scan.findViewById(R.id.result_text);

        final String text = "http://www.jobsite.example/jobfair/6001";
        deliver(camera(scan), frame(camera(scan), text));
        TestSupport.waitUntil(() -> text.equals(result.getText().toString()));
        // Exactly one player was created for the decode, and it is playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void frameWithoutACodeShowsNothing() throws Exception {
        final CaptureActivity scan = openScan();
        final Camera camera = camera(scan);
        TextView result = (TextView) scan.findViewById(R.id.result_text);
        String before = result.getText().toString();

        deliver(camera, frame(camera, null));
        // decode_failed: the screen asks the camera for the next frame
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") == scan);
        assertEquals(before, result.getText().toString());
    }
}
