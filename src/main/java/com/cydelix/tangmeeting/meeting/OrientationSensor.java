/*
 * Reads the accelerometer between start and stop, reduces each reading to one of four codes, and
 * calls the listener only when the code differs from the last one.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells which way up the phone is held (1 top up, 2 bottom up, 3 right up, 4 left up) from the
 * accelerometer, once per change.
 */
public class OrientationSensor implements SensorEventListener {
    public interface OrientationChangeListener {
        void onOrientationChanged(int orientation);
    }

    private final SensorManager sensorManager;
    private final OrientationChangeListener listener;
    /**
     * Starts at 1, so a first reading that gives 1 is never reported.
     */
    private int orientation = 1;

    public OrientationSensor(Context context, OrientationChangeListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Stops the readings; without it the listener keeps being called.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        int now;
        // The axis with the larger pull wins, ties going to y: x = 1.2, y = 9.6 gives 1, and x =
        // -9.7, y = 0.5 gives 4.
        if (Math.abs(y) >= Math.abs(x)) {
            now = y >= 0 ? 1 : 2;
        } else {
            now = x >= 0 ? 3 : 4;
        }
        if (now != orientation) {
            orientation = now;
            listener.onOrientationChanged(now);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
