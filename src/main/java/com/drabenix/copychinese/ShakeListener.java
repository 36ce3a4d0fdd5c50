/*
 * Registers with the system sensor service as soon as it is constructed, so the listener should be
 * set right after construction, because a strong reading calls it directly. Each event's
 * acceleration vector, gravity included, is measured against SHAKE_FORCE. The field mQuietUntil
 * carries state from one event to the next and marks when the current shake ends.
 */
package com.drabenix.copychinese;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from the moment it is created until stop() and reports each shake
 * once. A reading well beyond gravity is a shake; further strong readings belong to the same shake
 * until the phone has been quiet for SHAKE_GAP. A phone with no accelerometer never shakes.
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Twice standard gravity, about 19.6: the reading {18, 6, 14} has length about 23.6 and counts
	 * as strong, while {4, 3, 12} has length 13 and does not.
	 */
	private static final float SHAKE_FORCE = SensorManager.GRAVITY_EARTH * 2;
	/**
	 * Half a second, compared directly with event timestamps.
	 */
	private static final long SHAKE_GAP = 500000000L; // 纳秒
	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	/**
	 * Starting at Long.MIN_VALUE makes the very first strong reading always fire.
	 */
	private long mQuietUntil = Long.MIN_VALUE;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (Math.sqrt(x*x + y*y + z*z) < SHAKE_FORCE) {
			return;
		}
		// Example: strong readings at 3.0 s, 3.4 s and 3.8 s fire only at 3.0 s, and the window
		// ends at 4.3 s, so one at 5.001 s fires again.
		if (event.timestamp > mQuietUntil) {
			mOnShakeListener.onShake();
		}
		// Every strong reading pushes the window forward, even one that did not fire, so a
		// continuous shake stays one shake.
		mQuietUntil = event.timestamp + SHAKE_GAP;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
