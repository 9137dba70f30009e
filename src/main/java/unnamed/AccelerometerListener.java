/*
 * Copies the first three components of each sensor event into the shared holder's lastX, lastY and
 * lastZ fields, overwriting earlier readings, and ignores accuracy changes.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener {
    final SensorValuesHolder listenerTarget;

    AccelerometerListener(SensorValuesHolder target) {
        this.listenerTarget = target;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        // Assumes values has at least three entries.
        this.listenerTarget.lastX = se.values[0];
        this.listenerTarget.lastY = se.values[1];
        this.listenerTarget.lastZ = se.values[2];
    }
}
