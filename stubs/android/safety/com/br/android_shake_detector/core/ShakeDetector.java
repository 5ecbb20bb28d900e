// Stand-in for android-shake-detector (safety.com.br.android_shake_detector), which no registry
// serves.
package safety.com.br.android_shake_detector.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between start and stopShakeDetector. Each reading whose force
 * reaches the sensibility (in multiples of gravity) counts as a shake; readings closer than
 * 250 ms to the previous shake are part of it. When shakeCount shakes fall within the interval,
 * the callback runs and the count starts again.
 */
public class ShakeDetector {
    private static final long SAME_SHAKE_MS = 250L;

    private final ShakeOptions options;
    private ShakeCallback callback;
    private SensorManager sensorManager;
    private long firstShakeTime;
    private long lastShakeTime;
    private int count;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            if (gForce < options.getSensibility()) {
                return;
            }
            long now = System.currentTimeMillis();
            if (count > 0 && now - lastShakeTime < SAME_SHAKE_MS) {
                return;
            }
            if (count == 0 || now - firstShakeTime > options.getInterval()) {
                count = 0;
                firstShakeTime = now;
            }
            lastShakeTime = now;
            count++;
            if (count >= options.getShakeCount()) {
                count = 0;
                if (callback != null) {
                    callback.getShake();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public ShakeDetector(ShakeOptions options) {
        this.options = options;
    }

    public ShakeDetector start(Context context, ShakeCallback callback) {
        this.callback = callback;
        start(context);
        return this;
    }

    /**
     * Starts listening again with the callback given earlier. False when the device has no
     * accelerometer.
     */
    public boolean start(Context context) {
        stopShakeDetector(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        count = 0;
        return sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopShakeDetector(Context context) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            sensorManager = null;
        }
    }
}
