/*
 * Scans one frame at a time. requestNextFrame asks the camera for a single preview frame,
 * onPreviewFrame hands it to a HandlerThread, and decode runs zxing on the frame's luminance. The
 * result goes back to the main thread, where a failure requests the next frame and a success stops
 * the loop until restartScan. The camera is opened only while the surface exists and the activity
 * is resumed, and it is closed on pause. decoded is shared by both threads and stops every path
 * from requesting frames after a hit.
 */
package com.bm.xbrc.zxing;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫 (JobFairFragment): shows the camera preview, decodes QR codes from the preview frames with
 * zxing on a worker thread, beeps and shows the decoded text in result_text. Without a camera the
 * screen only says so.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private NavigationBar navi;
	private SurfaceView capture_preview;
	private View capture_crop_view;
	private ImageView capture_scan_line;
	private TextView result_text;

	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reopens the camera only
	 * while the surface is there, because setPreviewDisplay needs it.
	 */
	private boolean hasSurface = false;
	/**
	 * Size of the current preview frames, read after the focus parameters are set. It stays 0
	 * until a camera opens, and while it is 0 onPreviewFrame drops frames.
	 */
	private int previewWidth, previewHeight;
	/** true once a code has been read; frames are ignored until restartScan() */
	private volatile boolean decoded = false;

	/**
	 * Used from the decode thread; the hints set in init limit it to QR codes read as UTF-8.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/** decode_succeeded (obj = text) / decode_failed arrive here from the decode thread */
	private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				requestNextFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navi = (NavigationBar) findViewById(R.id.navi);
		capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
		capture_crop_view = findViewById(R.id.capture_crop_view);
		capture_scan_line = (ImageView) findViewById(R.id.capture_scan_line);
		result_text = (TextView) findViewById(R.id.result_text);
	}

	@Override
	public void init() {
		navi.setTitle("扫一扫");
		navi.setBackListener(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);

		// Created here and quit in onDestroy; all decoding runs on it, off the main thread.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					if (text != null) {
						// Results are posted to resultHandler, so UI changes and the next frame
						// request happen on the main thread.
						resultHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
					} else {
						resultHandler.sendEmptyMessage(R.id.decode_failed);
					}
				}
			}
		};

		startScanLine();

		// With no camera the loop never starts, because openCamera returns at once.
		if (Camera.getNumberOfCameras() == 0) {
			result_text.setText("未检测到摄像头");
		}
	}

	@Override
	public void addListeners() {
		capture_preview.getHolder().addCallback(this);
		// After a result, a tap on the scan area scans again.
		capture_crop_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.capture_crop_view:
			if (decoded) {
				restartScan();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(capture_preview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Frees the camera on every pause; onResume opens it again if the surface still exists.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops pending results, so handleDecode cannot touch the views after destroy.
		resultHandler.removeCallbacksAndMessages(null);
		if (decodeThread != null) {
			decodeThread.quit();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Both surfaceCreated and onResume call this, and the null check stops a second open.
		if (camera != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				// no back-facing camera
				camera = Camera.open(0);
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only where it is supported; otherwise the default focus mode
			// stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// Rotates only the shown preview for a portrait screen; the frame bytes keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// After a hit, a reopened camera shows the preview but reads nothing until the crop
			// view is tapped.
			if (!decoded) {
				requestNextFrame();
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Any failure leaves camera null, so later frame requests do nothing.
			closeCamera();
			ToastMgr.show("无法打开摄像头");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears callbacks before release, so no frame is delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestNextFrame() {
		// setOneShotPreviewCallback delivers a single frame, so at most one frame is decoded at a
		// time; the next is requested only after decode_failed.
		if (camera != null && !decoded) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** A preview frame (NV21, previewWidth x previewHeight) is decoded on the decode thread. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The decoded check drops a frame that was already on its way before a hit.
		if (decoded || data == null || previewWidth == 0 || previewHeight == 0) {
			return;
		}
		// previewWidth and previewHeight travel in arg1 and arg2, and the frame array travels as
		// obj.
		decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
	}

	private String decode(byte[] yuv, int width, int height) {
		// NV21 puts the width*height luminance bytes first, so a shorter array cannot hold a full
		// frame; 640x480, for example, needs at least 307200 bytes.
		if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
			return null;
		}
		// The crop is the whole frame at offset 0,0, not just the on-screen frame, and the frame
		// is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
				width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		synchronized (reader) {
			try {
				Result result = reader.decodeWithState(bitmap);
				return result.getText();
			} catch (ReaderException e) {
				return null;
			} finally {
				// Reset after every attempt, found or not, so state from one frame does not carry
				// into the next.
				reader.reset();
			}
		}
	}

	private void handleDecode(String text) {
		// Set first, so that frames still on their way are ignored.
		decoded = true;
		playBeep();
		result_text.setText(text);
		capture_scan_line.clearAnimation();
		capture_scan_line.setVisibility(View.INVISIBLE);
	}

	private void restartScan() {
		decoded = false;
		result_text.setText("将二维码放入框内，即可自动扫描");
		capture_scan_line.setVisibility(View.VISIBLE);
		startScanLine();
		requestNextFrame();
	}

	/** The scan line runs down the crop frame. */
	private void startScanLine() {
		// Moves the line from the top of its parent down to 95% of the parent's height every 2
		// seconds, starting over at the top.
		TranslateAnimation scan = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.95f);
		scan.setDuration(2000);
		scan.setRepeatCount(Animation.INFINITE);
		scan.setRepeatMode(Animation.RESTART);
		capture_scan_line.startAnimation(scan);
	}

	/** R.raw.beep; a device or host that cannot play it stays silent. */
	private void playBeep() {
		try {
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player == null) {
				return;
			}
			// Each beep creates a new player, which is released when it finishes playing.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
