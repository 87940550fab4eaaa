/*
 * Turns raw accelerometer readings into discrete shake events for a listener. start() lazily
 * fetches the SensorManager and accelerometer, then registers with events delivered through
 * mainHandler. onSensorChanged converts each reading to a g-force magnitude, drops readings under
 * the threshold, and debounces with lastShakeTime before calling notifyShake. stop() unregisters,
 * and start() can be called again later.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Accelerometer shake detector for ShakeSearchActivity: start() registers with the sensor
 * service, stop() unregisters, and OnShakeListener.onShake() is called on the main thread when
 * the acceleration exceeds SHAKE_THRESHOLD_G times gravity (at most once per SHAKE_INTERVAL_MS).
 */
public class ShakeListener implements SensorEventListener {

	/** acceleration, in multiples of gravity, that counts as a shake */
	static final float SHAKE_THRESHOLD_G = 1.8f;
	/** minimum time between two shakes */
	static final long SHAKE_INTERVAL_MS = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private Context mContext;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	/**
	 * Used twice: as the delivery handler in registerListener and for posting callbacks when a
	 * call arrives off the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * 0 means no shake has been accepted yet, so the first reading over the threshold always
	 * passes the interval check.
	 */
	private long lastShakeTime = 0;

	public ShakeListener(Context c) {
		mContext = c;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** Starts listening; does nothing on a device without an accelerometer. */
	public void start() {
		// Fetched once and reused, so repeated start/stop cycles do not query the service again.
		if (sensorManager == null) {
			sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager == null) {
			return;
		}
		if (sensor == null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, mainHandler);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			// If start() never ran, sensorManager is null and this does nothing.
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values == null || event.values.length < 3) {
			return;
		}
		// Dividing by GRAVITY_EARTH gives multiples of g: readings (15, 5, 9.81) give about 1.53,
		// 0.51 and 1.0, a magnitude of about 1.90, which passes the 1.8 threshold.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// about 1 when the phone lies still
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce < SHAKE_THRESHOLD_G) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Only accepted shakes move lastShakeTime: with a shake at 5000 ms, a reading at 5600 is
		// dropped and one at 6100 is accepted.
		if (lastShakeTime != 0 && now - lastShakeTime < SHAKE_INTERVAL_MS) {
			return;
		}
		lastShakeTime = now;
		notifyShake();
	}

	private void notifyShake() {
		if (onShakeListener == null) {
			return;
		}
		// Sensor events come through mainHandler and are normally already on the main thread; the
		// post branch covers any other caller.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onShakeListener.onShake();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is checked again because it may be cleared between posting and
					// running.
					if (onShakeListener != null) {
						onShakeListener.onShake();
					}
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
