/*
 * Tracks coarse device orientation from accelerometer readings and exposes it as a code from 0 to
 * 3. The constructor and start both reset the shared static orientation to Deg90. start registers
 * the sensor listener once, stop unregisters it, and each accelerometer event may then overwrite
 * the orientation. Because orientation is static, all instances write the same value, and at least
 * one instance must be constructed before getOrientation is called, or it dereferences null.
 */
package com.syvavan.stmobile.engine.glutils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Accelerometer {
    public enum CLOCKWISE_ANGLE {
        Deg0(0, "横屏"),
        Deg90(1, "竖屏"),
        Deg180(2, "反向横屏"),
        Deg270(3, "反向竖屏");
        private int value;
        private String des;
        CLOCKWISE_ANGLE(int value, String des) {
            this.value = value;
            this.des = des;
        }

        public String getDes() {
            return des;
        }

        public int getValue(){
            return value;
        }
    }
    /**
     * Shared by every instance; it stays null until the first constructor call.
     */
    private static CLOCKWISE_ANGLE orientation;

    public static int getOrientation() {
        return orientation.getValue();
    }

    public interface Listener {
    }
    private SensorManager sensorManager;
    /**
     * Makes repeated start or stop calls no-ops, so the listener is registered at most once
     * between a start and the following stop.
     */
    private boolean listening = false;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        orientation = CLOCKWISE_ANGLE.Deg90;
    }

    public void start() {
        if(listening) {
            return ;
        }
        listening = true;
        orientation = CLOCKWISE_ANGLE.Deg90;
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if(!listening) {
            return;
        }
        listening = false;
        sensorManager.unregisterListener(sensorListener);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                // When both x and y stay within 3 m/s² (the device is lying near flat), the
                // previous orientation is kept. Otherwise the larger axis decides: for example, x
                // = -8 and y = 2 gives |x| > |y| and x < 0, so the result is Deg180.
                if(Math.abs(x) > 3.0f || Math.abs(y) > 3.0f) {
                    if(Math.abs(x) > Math.abs(y)) {
                        if(x > 0) {//left
                            orientation = CLOCKWISE_ANGLE.Deg0;
                        } else {//right
                            orientation = CLOCKWISE_ANGLE.Deg180;
                        }
                    } else {
                        if (y > 0) {//up
                            orientation = CLOCKWISE_ANGLE.Deg90;
                        } else {//down
                            orientation = CLOCKWISE_ANGLE.Deg270;
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };
}
